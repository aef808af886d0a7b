/*
 * Selector that picks the first child, in child order, whose evaluation passes, and keeps it as
 * the active child. If evaluation picks a different child, or none, the old active child is
 * cleared first. tick passes through to the active child and drops it once that child stops
 * returning Running.
 */
package jsa.core.bt

import jsa.core.bt.Node.BTResult
import jsa.core.bt.Node.BTResult._

class BTPrioritySelector[T](precondition: (T) => Boolean = (x: T) => true) extends BTNode[T](precondition) {
    private var _activeChild: Node[T] = null

    override def doEvaluate(frame: Int = 0): Boolean = {
        for (child <- children) {
            if (child.evaluate(frame)) {
                // ne compares by reference, so picking the same child again keeps it running
                // without a clear.
                if (_activeChild != null && (_activeChild ne child)) {
                    _activeChild.clear(frame)
                }

                _activeChild = child
                return true
            }
        }

        if (_activeChild != null) {
            _activeChild.clear(frame)
            _activeChild = null
        }

        return false
    }

    override def clear(frame: Int = 0): Unit = {
        if (_activeChild != null) {
            _activeChild.clear(frame)
            _activeChild = null
        }
    }

    override def tick(frame: Int = 0): BTResult = {
        if (_activeChild == null) {
            // With no active child, because none was picked or the last one finished, the node
            // ends at once.
            return BTResult.Ended
        }

        val result = _activeChild.tick(frame)

        if (result != BTResult.Running) {
            // A finished child is cleared and dropped, so the next tick ends unless evaluation
            // picks a child again.
            _activeChild.clear(frame)
            _activeChild = null
        }

        return result
    }
}
