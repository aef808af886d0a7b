/*
 * Parallel composite where evaluation decides which children take part. doEvaluate stores each
 * child's evaluate result in _activeList, and tick runs only the children flagged there. Flags
 * start false and change only during evaluation. A tick without an earlier evaluation therefore
 * ticks nothing and ends.
 */
package jsa.core.bt

import jsa.core.bt.Node.BTResult
import jsa.core.bt.Node.BTResult._

import scala.collection.mutable.ListBuffer

/**
  * activity of each child depends on doEvaluate()
  * evaluation fails when there are no active children
  * ends when there are no more running children
  */
class BTParallelFlexible[T](precondition: (T) => Boolean = (x: T) => true) extends BTNode[T](precondition) {
  /**
   * One flag per child, in child order; a new child starts inactive.
   */
  private val _activeList = new ListBuffer[Boolean]()

  override def doEvaluate(frame: Int = 0): Boolean = {
    var numActiveChildren = 0
    for (i <- 0 until children.size) {
      val child = children(i)
      if (child.evaluate(frame)) {
        // Remove then insert replaces the flag at i in place, keeping the list length unchanged.
        _activeList.remove(i)
        _activeList.insert(i, true)
        numActiveChildren += 1
      } else {
        _activeList.remove(i)
        _activeList.insert(i, false)
      }
    }

    numActiveChildren != 0
  }

  override def tick(frame: Int = 0): BTResult = {
    var numRunningChildren = 0

    for (i <- 0 until children.size) {
      if (_activeList(i)) {
        val result = children(i).tick(frame)
        if (result == BTResult.Running) {
          numRunningChildren += 1
        }
      }
    }

    // Example: two active children returning Running and Ended give one running child, so the node
    // is Running; it ends when no active child is still running or none is active.
    if (numRunningChildren == 0) BTResult.Ended else BTResult.Running
  }

  override def clear(frame: Int = 0): Unit = {
    // Every child is cleared, active or not; the flags stay as they are until the next evaluation.
    super.clear(frame)
    children.foreach(child => child.clear(frame))
  }

  override def addChild(aNode: Node[T]): BTNode[T] = {
    _activeList += false
    super.addChild(aNode)
  }

  override def removeChild(aNode: Node[T]): BTNode[T] = {
    val index = children.indexOf(aNode)
    if (index >= 0) _activeList.remove(index)
    super.removeChild(aNode)
  }
}
