/*
 * Defines a unit of scheduled work: an identifier plus the action to run.
 */
package jsa.core.schedule

trait ITask {
  val taskId: String

  def doTask(): Unit
}
