/*
 * Runs ITask work on one background thread, once or repeatedly, after a delay or from a given
 * Calendar time. Each scheduling method wraps the task in RunnableImpl, submits it to the
 * single-threaded executor and stores the resulting future in taskMap under the task's taskId.
 * cancelTask and shutdown later act on those stored futures. One-shot runs remove their own entry
 * when they finish. Since there is only one thread, a long doTask delays every other task that is
 * due.
 */
package jsa.core.schedule

import java.util.Calendar
import java.util.concurrent.{ConcurrentHashMap, Executors, ScheduledFuture, TimeUnit}

import scala.collection.JavaConverters._

/**
 * 任务调度管理器
 *
 */
class Schedule {
  private val scheduledExecutorService = Executors.newSingleThreadScheduledExecutor
  /**
   * Keyed by taskId; scheduling another task with the same id replaces the stored future, so
   * cancelTask then reaches only the newest one.
   */
  private val taskMap = new ConcurrentHashMap[String, ScheduledFuture[_]]

  /**
   * 运行一次任务,此方法是在延迟之后运行任务
   *
   * @param delay    延迟多久后运行此任务
   * @param unit     时间单位
   */
  def scheduleOnce(delay: Long, unit: TimeUnit, task: ITask): Unit = {
    // Runs once after the delay; a delay of zero or less runs at once.
    val sf = scheduledExecutorService.schedule(new RunnableImpl(task, true), delay, unit)
    taskMap.put(task.taskId, sf)
  }

  /**
   * 延迟任务并以固定的延迟时间循环运行
   *
   * @param initialDelay 第一次延迟多久
   * @param delay        每次延迟多久
   * @param unit         时间单位
   */
  def startWithFixedDelay(initialDelay: Long, delay: Long, unit: TimeUnit, task: ITask): Unit = {
    // Each run starts delay units after the previous run ends, so the task's own run time adds to
    // the spacing.
    val sf = scheduledExecutorService.scheduleWithFixedDelay(new RunnableImpl(task, false), initialDelay, delay, unit)
    taskMap.put(task.taskId, sf)
  }

  /**
   * 以固定的频率运行,每次运行之间延迟period的时间
   */
  def startAtFixedRate(initialDelay: Long, period: Long, unit: TimeUnit, task: ITask): Unit = {
    // Runs are spaced period apart from the first start; a run longer than period pushes later
    // runs back rather than overlapping them.
    val sf = scheduledExecutorService.scheduleAtFixedRate(new RunnableImpl(task, false), initialDelay, period, unit)
    taskMap.put(task.taskId, sf)
  }

  /**
   * 运行一次任务,执行从延迟至指定的时间
   *
   * @param cal 指定时间
   */
  def scheduleOnceAtSpecifiedTime(cal: Calendar, task: ITask): Unit = {
    // Milliseconds until cal: a time 5000 ms ahead gives 5000, and one 2000 ms past gives -2000,
    // which is clamped to 0 so the task runs at once.
    var delay = cal.getTimeInMillis() - System.currentTimeMillis()
    if (delay < 0)
      delay = 0

    val sf = scheduledExecutorService.schedule(new RunnableImpl(task, true), delay, TimeUnit.MILLISECONDS)
    taskMap.put(task.taskId, sf)
  }

  /**
   * 以固定的延迟运行任务,延迟从指定的时间开始
   *
   * @param cal   指定时间
   * @param delay 延迟时间
   */
  def startWithFixedDelayAtSpecifiedTime(cal: Calendar, delay: Long, task: ITask): Unit = {
    var initialDelay = cal.getTimeInMillis() - System.currentTimeMillis()
    if (initialDelay < 0)
      initialDelay = 0

    // Here delay is read as milliseconds.
    val sf = scheduledExecutorService.scheduleWithFixedDelay(new RunnableImpl(task, false), initialDelay, delay, TimeUnit.MILLISECONDS)
    taskMap.put(task.taskId, sf)
  }

  def startAtFixedRateAtSpecifiedTime(cal: Calendar, period: Long, task: ITask): Unit = {
    var initialDelay = cal.getTimeInMillis() - System.currentTimeMillis()
    if (initialDelay < 0)
      initialDelay = 0

    // period is in milliseconds; the first run happens at cal, or at once if cal has already
    // passed.
    val sf = scheduledExecutorService.scheduleAtFixedRate(new RunnableImpl(task, false), initialDelay, period, TimeUnit.MILLISECONDS)
    taskMap.put(task.taskId, sf)
  }

  /**
   * Unknown ids are ignored; cancel(true) may interrupt a run that is in progress.
   */
  def cancelTask(taskId: Any): Unit = {
    val sf = taskMap.remove(taskId)
    if (sf != null) {
      sf.cancel(true)
    }
  }

  /**
   * Cancels the stored futures, stops the executor and blocks until it terminates, polling once
   * every SECOND milliseconds. An interrupt is printed and the waiting continues, so the result is
   * always true.
   */
  def shutdown: Boolean = {
    for (sf <- taskMap.values().asScala if !sf.isDone || !sf.isCancelled) {
      sf.cancel(true)
    }

    scheduledExecutorService.shutdown();
    while (!scheduledExecutorService.isTerminated()) {
      try {
        println("TaskExecutor is shutting down...")
        Thread.sleep(Schedule.SECOND)
      } catch {
        case e: InterruptedException => e.printStackTrace()
      }
    }
    true
  }

  /**
   * isRunOnce marks one-shot runs that must drop their own taskMap entry afterwards.
   */
  private class RunnableImpl(val task: ITask, val isRunOnce: Boolean = false) extends Runnable {
    override def run(): Unit = {
      try {
        //执行具体的task
        task.doTask()
      } catch {
        // Catching here keeps a periodic task scheduled, because an exception escaping run would
        // stop its later executions.
        case e: Exception => e.printStackTrace()
      } finally {
        if (isRunOnce)
          // Runs even if doTask failed, and removes whatever future is stored under this taskId at
          // that moment.
          cancelTask(task.taskId)
      }
    }

  }

}

object Schedule {
  /**
   * Millisecond units: MINUTE is 60000, HOUR 3600000, DAY 86400000 and WEEK 604800000.
   */
  val SECOND: Int = 1000
  val MINUTE: Long = 60 * SECOND
  val HOUR: Long = 60 * MINUTE
  val DAY: Long = 24 * HOUR
  val WEEK: Long = 7 * DAY

  def apply(): Schedule = new Schedule
}
