/*
 * A Runnable that submits itself to the given actor, so its run joins that actor's serial order.
 */
package jsa.core.actor

abstract class SyncWorker(actor: IActor) extends Runnable {
    def execute(): Unit = {
        actor.execute(this)
    }
}
