/*
 * Composite node whose evaluation and tick both go only to its first child. With no children it
 * evaluates true and ends at once. addChild and removeChild ignore null and return the node for
 * chaining.
 */
package jsa.core.bt

import Node.BTResult
import Node.BTResult._

class BTNode[T](precondition: (T) => Boolean = (x: T) => true) extends Node[T](precondition) {
    def addChild(aNode: Node[T]): BTNode[T] = {
        if (aNode != null) {
            children += aNode
        }
        return this
    }

    def removeChild(aNode: Node[T]): BTNode[T] = {
        if (aNode != null) {
            children -= aNode
        }
        return this
    }

    override def doEvaluate(frame: Int = 0): Boolean = {
        return if (children.nonEmpty) children(0).doEvaluate(frame) else true
    }

    override def tick(frame: Int = 0): BTResult = {
        return if (children.nonEmpty) children(0).tick(frame) else BTResult.Ended
    }
}
