/*
 * Tests Schedule's one-shot, fixed-delay and fixed-rate tasks, their calendar-time variants,
 * cancelTask by taskId, and shutdown. Counting tasks count their runs and release a latch. Each
 * test waits on latches with a 30-second cap, then compares counts. JUnit makes a fresh instance
 * per test, so each test gets its own Schedule, shut down afterwards.
 */
package jsa.core.schedule

import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.{CountDownLatch, RejectedExecutionException, TimeUnit}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, Test}

class ScheduleTest {
  private val schedule = Schedule()

  private class Counting(val taskId: String, latch: CountDownLatch) extends ITask {
    val runs = new AtomicInteger()
    override def doTask(): Unit = {
      runs.incrementAndGet()
      latch.countDown()
    }
  }

  /** Waits for a once-task queued behind everything the single worker has now; its own id, so a
    * finished drain cancels no later one. */
  private def drain(): Unit = {
    val done = new CountDownLatch(1)
    schedule.scheduleOnce(50, TimeUnit.MILLISECONDS, new Counting("drain" + System.nanoTime, done))
    assertTrue(done.await(30, TimeUnit.SECONDS))
  }

  private def await(latch: CountDownLatch): Unit = assertTrue(latch.await(30, TimeUnit.SECONDS))

  private def past: Calendar = {
    val cal = Calendar.getInstance()
    cal.add(Calendar.SECOND, -5)
    cal
  }

  @AfterEach
  def stop(): Unit = schedule.shutdown

  @Test
  def onceRunsOnceAndRepeatingTasksRunUntilCancelled(): Unit = {
    val once = new Counting("once", new CountDownLatch(1))
    schedule.scheduleOnce(5, TimeUnit.MILLISECONDS, once)
    val delayLatch, rateLatch = new CountDownLatch(3)
    val delay = new Counting("delay", delayLatch)
    val rate = new Counting("rate", rateLatch)
    schedule.startWithFixedDelay(0, 5, TimeUnit.MILLISECONDS, delay)
    schedule.startAtFixedRate(0, 5, TimeUnit.MILLISECONDS, rate)
    await(delayLatch)
    await(rateLatch)
    schedule.cancelTask("delay")
    schedule.cancelTask("rate")
    // Cancelling an id that was never scheduled does not throw.
    schedule.cancelTask("unknown")
    drain()
    // Counts are read after one drain and compared after another, so no delay or rate run happened
    // in between.
    val (delayRuns, rateRuns) = (delay.runs.get, rate.runs.get)
    drain()
    assertEquals(1, once.runs.get)
    assertEquals((delayRuns, rateRuns), (delay.runs.get, rate.runs.get))
  }

  @Test
  def onceTasksThatEndBeforeTheyAreStoredStillRunOnce(): Unit = {
    // Twenty schedules with three 1-nanosecond once-tasks each, 60 runs in all; such tasks can
    // finish before scheduleOnce has stored them.
    val schedules = Seq.fill(20)(Schedule())
    val ran = new CountDownLatch(60)
    val quick = for (s <- schedules; i <- 1 to 3) yield {
      val task = new Counting("quick" + i, ran)
      s.scheduleOnce(1, TimeUnit.NANOSECONDS, task)
      task
    }
    await(ran)
    // Gives any second run time to happen before the counts are read.
    Thread.sleep(50)
    val stops = schedules.map(s => new Thread(() => s.shutdown))
    stops.foreach(_.start())
    stops.foreach(_.join())
    // Each of the 60 tasks ran exactly once, even with shutdown called from parallel threads.
    assertEquals(Set(1), quick.map(_.runs.get).toSet)
  }

  @Test
  def aTimeInThePastStartsAtOnce(): Unit = {
    val onceLatch = new CountDownLatch(1)
    val delayLatch, rateLatch = new CountDownLatch(2)
    // Each start time lies five seconds in the past; the tasks still start, and both repeating
    // ones run at least twice.
    schedule.scheduleOnceAtSpecifiedTime(past, new Counting("once", onceLatch))
    schedule.startWithFixedDelayAtSpecifiedTime(past, 5, new Counting("delay", delayLatch))
    schedule.startAtFixedRateAtSpecifiedTime(past, 5, new Counting("rate", rateLatch))
    await(onceLatch)
    await(delayLatch)
    await(rateLatch)
  }

  @Test
  def shutdownStopsTheSchedule(): Unit = {
    schedule.startAtFixedRate(0, 5, TimeUnit.MILLISECONDS, new Counting("rate", new CountDownLatch(1)))
    // After shutdown, new tasks are refused with RejectedExecutionException.
    assertTrue(schedule.shutdown)
    assertThrows(classOf[RejectedExecutionException], () => schedule.scheduleOnce(1, TimeUnit.SECONDS, new Counting("late", new CountDownLatch(1))))
  }
}
