/*
 * Runs its children one after another, keeping the running child and its index as state. tick
 * starts at the first child and advances whenever the running one ends; doEvaluate drops the
 * running child once it fails, and clear resets everything.
 */
package jsa.core.bt

import Node.BTResult._

class BTSequence[T](precondition: (T) => Boolean = {(x: T) => true}) extends BTNode[T](precondition) {
  private var _activeChild: Node[T] = null
  private var _activeIndex = -1

  override def doEvaluate(frame: Int = 0) = {
    if (_activeChild != null) {
      val result = _activeChild.evaluate(frame)
      if (!result) {
        _activeChild.clear(frame)
        _activeChild = null
        _activeIndex = -1
      }
      result
    } else
      // With no child running, only the first child is checked; with no children it passes.
      children.isEmpty || children(0).evaluate(frame)
  }

  override def tick(frame: Int = 0): BTResult = {
    if (_activeChild == null) {
      if (children.isEmpty) return Ended
      _activeChild = children(0)
      _activeIndex = 0
    }
    var result = _activeChild.tick(frame)
    if (result == Ended) {
      _activeIndex += 1
      // Once the last child ends, e.g. index 3 with three children, state resets and Ended goes
      // up.
      if (_activeIndex >= children.size) {
        _activeChild.clear(frame)
        _activeChild = null
        _activeIndex = -1
      }
      else {
        _activeChild.clear(frame)
        _activeChild = children(_activeIndex)
        // More children remain, so the parent is told to keep ticking.
        result = Running
      }
    }
    result
  }

  override def clear(frame: Int = 0) = {
    if (_activeChild != null) {
      _activeChild = null
      _activeIndex = -1
    }
    children.foreach(child => child.clear(frame))
  }
}
