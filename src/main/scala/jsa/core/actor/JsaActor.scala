/*
 * Runs submitted tasks one at a time, in submission order, on a shared ExecutorService, so tasks
 * given to one instance never overlap. execute enqueues the task and then raises a counter. Only
 * the call that raises the counter from zero hands the worker to the executor. The worker then
 * drains tasks, lowering the counter after each, until it falls back to zero.
 */
package jsa.core.actor

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.LinkedTransferQueue

class JsaActor(executor: ExecutorService) extends IActor {
    private val queue = new LinkedTransferQueue[Runnable]()
    // number of queued tasks; the worker is scheduled only on the transition from zero
    private val queued = new AtomicInteger()
    private val worker = new Runnable() {
        override def run: Unit = {
            do {
                // Every counter increment follows its offer, so a task is always waiting here and
                // this non-blocking poll finds one.
                val work = queue.poll()
                try {
                    work.run()
                } catch {
                    // Exceptions are printed and swallowed so one failing task does not end the
                    // drain loop with the counter still above zero.
                    case e: Exception => {
                        e.printStackTrace()
                    }
                }
            } while (queued.decrementAndGet() > 0)
        }
    }

    def execute(task: Runnable): Unit = {
        queue.offer(task)
        // If the counter was already 2 because a worker is busy, the task just waits in the queue;
        // only the 0 to 1 step schedules the worker, so at most one worker runs.
        if (queued.getAndIncrement() == 0) {
            executor.execute(worker)
        }
    }

    def waitSize: Int = queue.size()

    /**
     * Shuts down the shared executor and checks every 100 ms until it has terminated; interrupts
     * during the wait are ignored.
     */
    def shutdown(): Unit = {
        executor.shutdown()
        while (!executor.isTerminated()) {
            sleep(100)
        }
    }

    private def sleep(num: Int): Unit = {
        try {
            Thread.sleep(num)
        } catch {
            case e: InterruptedException => {}
        }
    }
}
