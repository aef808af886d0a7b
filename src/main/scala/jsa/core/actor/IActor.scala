/*
 * Contract for a task runner that reports its backlog and can be shut down.
 */
package jsa.core.actor

trait IActor {
    def execute(task: Runnable): Unit
    def waitSize: Int
    def shutdown: Unit
}
