/*
 * Leaf behaviour-tree node with a Ready/Running lifecycle. The first tick calls enter, and every
 * tick calls execute. exit runs when execute returns anything but Running, or when clear
 * interrupts a running action. Subclasses override the three hooks. execute defaults to Running,
 * so a bare action never ends by itself.
 */
package jsa.core.bt

import jsa.core.bt.Node.BTResult
import jsa.core.bt.Node.BTResult._
import jsa.core.id.IdGetter

object BTAction {
    private object BTActionStatus extends Enumeration {
        type BTActionStatus = Value
        val Ready, Running = Value
    }
}

class BTAction[T](precondition: (T) => Boolean = (x: T) => true) extends Node[T](precondition) {
  import BTAction.BTActionStatus

  private var _status: BTActionStatus.Value = BTActionStatus.Ready
  val id = IdGetter.get()

  protected def enter(frame: Int = 0) { }

  protected def exit(frame: Int = 0) { }

  protected def execute(frame: Int): Node.BTResult.Value = BTResult.Running

  /**
   * Clearing a Ready action does nothing, so exit never runs without an earlier enter.
   */
  override def clear(frame: Int = 0) {
    _status match {
        case BTActionStatus.Ready =>
        case _ =>
            exit(frame)
            _status = BTActionStatus.Ready
    }
  }

  /**
   * Example: on the first tick enter runs and then execute; if execute returns Ended, exit runs
   * and the status goes back to Ready, so the next tick calls enter again.
   */
  override def tick(frame: Int = 0): BTResult = {
      var result = BTResult.Ended

      _status match {
          case BTActionStatus.Ready =>
              enter(frame)
              _status = BTActionStatus.Running
          case _ =>
      }

      _status match {
          case BTActionStatus.Running =>
              result = execute(frame)
              result match {
                  case BTResult.Running =>
                  case _ =>
                      exit(frame)
                      _status = BTActionStatus.Ready
              }
          case _ =>
      }

      return result
  }
}
