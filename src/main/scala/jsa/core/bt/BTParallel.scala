/*
 * Composite that ticks its children in index order and caches one result per child. Under And it
 * ends once every child has ended; under Or it ends as soon as any child ends. A child that has
 * ended is not ticked again until the slots are reset to Running.
 */
package jsa.core.bt

import jsa.core.bt.Node.BTResult
import jsa.core.bt.Node.BTResult._

import scala.collection.mutable.ListBuffer

object BTParallel {
  object ParallelFunction extends Enumeration {
    type ParallelFunction = Value
    val And, Or = Value
  }
}

class BTParallel[T](func: BTParallel.ParallelFunction.ParallelFunction, precondition: (T) => Boolean = (x: T) => true) extends BTNode[T](precondition) {

  import BTParallel.ParallelFunction

  /**
   * One slot per child in child order; Running means that child still needs ticks.
   */
  private val _results = new ListBuffer[BTResult]()

  override def doEvaluate(frame: Int = 0): Boolean = {
    // Passes only if every child's evaluate passes; with no children it passes.
    return children.find(!_.evaluate(frame)).isEmpty
  }

  override def tick(frame: Int = 0): BTResult = {
    var endingResultCount = 0
    for (i <- 0 until children.size) {
      // A child that has already ended keeps its cached result and is skipped.
      if (_results(i) == BTResult.Running) {
        _results.remove(i)
        _results.insert(i, children(i).tick(frame))
      }
      func match {
        case ParallelFunction.And =>
          if (_results(i) != BTResult.Running) {
            endingResultCount += 1
          }
        // Or: the first ended child ends the whole node, so later children are not ticked this
        // frame, and no child is cleared here.
        case _ =>
          if (_results(i) != BTResult.Running) {
            resetResults
            return BTResult.Ended;
          }
      }
    }

    // Example under And with three children: Ended, Running, Ended gives a count of 2, so Running;
    // once the middle one ends the count is 3 and every slot resets. With no children, 0 equals 0
    // and the node ends.
    if (endingResultCount == children.size) {
      resetResults
      BTResult.Ended
    } else {
      BTResult.Running
    }
  }

  override def clear(frame: Int = 0): Unit = {
    resetResults
    children.foreach(child => child.clear(frame))
  }

  override def addChild(aNode: Node[T]): BTNode[T] = {
    _results += BTResult.Running
    super.addChild(aNode)
  }

  override def removeChild(aNode: Node[T]): BTNode[T] = {
    val index = children.indexOf(aNode)
    // The result slot is dropped at the child's index before the child itself, so later slots stay
    // matched to their children.
    if (index >= 0) _results.remove(index)
    super.removeChild(aNode)
  }

  private def resetResults() {
    val num = _results.size
    _results.clear()
    for (i <- 0 until num) {
      _results += BTResult.Running
    }
  }
}
