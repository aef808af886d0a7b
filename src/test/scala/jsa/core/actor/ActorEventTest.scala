/*
 * Checks the actor and event layers. A JsaActor over a four-thread pool must run queued tasks one
 * at a time in submission order and count the tasks waiting behind a blocked one. EventDispatcher
 * must call listeners either on the caller's thread or through an actor. Each test uses its own
 * event type numbers, since listeners are registered on the shared Event object.
 */
package jsa.core.actor

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.{CountDownLatch, CyclicBarrier, Executors, TimeUnit}

import jsa.core.event.{Event, EventDispatcher, EventListener}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.mutable.ListBuffer

class ActorEventTest {

  private def newActor = new JsaActor(Executors.newFixedThreadPool(4))

  @Test
  def actorRunsTasksOneAtATimeInOrder(): Unit = {
    val actor = newActor
    val seen = ListBuffer[Int]()
    val running = new AtomicInteger()
    val overlaps = new AtomicInteger()
    // seen is a plain ListBuffer. The 0..199 order check and the zero overlap count together show
    // that the four pool threads never run two of the actor's tasks at once.
    for (i <- 0 until 200) actor.execute(() => {
      if (running.incrementAndGet() > 1) overlaps.incrementAndGet()
      seen += i
      running.decrementAndGet()
    })
    // shutdown comes before the asserts, and the test relies on it to let every queued task finish
    // first.
    actor.shutdown()
    assertEquals((0 until 200).toList, seen.toList)
    assertEquals(0, overlaps.get)
  }

  @Test
  def waitSizeCountsQueuedTasksAndSyncWorkerQueuesItself(): Unit = {
    val actor = newActor
    val started, release = new CountDownLatch(1)
    // This task blocks on release, so everything queued after it waits. started confirms that the
    // blocking task is already running and so is no longer counted as waiting.
    actor.execute(() => { started.countDown(); release.await() })
    assertTrue(started.await(30, TimeUnit.SECONDS))
    val ran = ListBuffer[String]()
    val worker = new SyncWorker(actor) {
      override def run(): Unit = ran += "worker"
    }
    worker.execute()
    actor.execute(() => ran += "after")
    // The 2 is the SyncWorker's run plus the "after" task, so worker.execute queued on the actor
    // instead of running inline.
    assertEquals(2, actor.waitSize)
    release.countDown()
    actor.shutdown()
    assertEquals(List("worker", "after"), ran.toList)
  }

  private class Recorder(latch: CountDownLatch) extends EventListener[String] {
    val got = ListBuffer[(String, Thread)]()
    override def onEvent(event: Event[String]): Unit = {
      got += ((event.data, Thread.currentThread))
      latch.countDown()
    }
  }

  @Test
  def dispatchCallsListenersInlineOrOnAnActor(): Unit = {
    val latch = new CountDownLatch(4)
    val (first, second) = (new Recorder(latch), new Recorder(latch))
    Event.addEventListener(9001, first)
    Event.addEventListener(9001, second)
    EventDispatcher.dispatchEvent(new Event(9001, "inline"))
    // With no actor, first ran on the calling thread, and second had also run by the time
    // dispatchEvent returned.
    assertEquals(List(("inline", Thread.currentThread)), first.got.toList)
    assertEquals(1, second.got.size)

    val actor = newActor
    EventDispatcher.dispatchEvent(new Event(9001, "queued"), Some(actor))
    assertTrue(latch.await(30, TimeUnit.SECONDS))
    actor.shutdown()
    assertEquals("queued", first.got(1)._1)
    assertNotSame(Thread.currentThread, first.got(1)._2)
  }

  @Test
  def listenersAddedAtOnceForANewTypeAreAllKept(): Unit = {
    for (eType <- 9100 until 9400) {
      val barrier = new CyclicBarrier(2)
      // Repeated for 300 fresh types, with a barrier so both threads register at the same moment;
      // each pass expects neither listener to be lost.
      val adders = Seq.fill(2)(new Thread(() => { barrier.await(); Event.addEventListener(eType, new Recorder(new CountDownLatch(1))) }))
      adders.foreach(_.start())
      adders.foreach(_.join())
      assertEquals(2, Event.eventToListenable(new Event(eType, "")).listeners.size)
    }
  }

  @Test
  def dispatchTwoTakesAnImplicitActorAndThreeChoosesOnePerEvent(): Unit = {
    val latch = new CountDownLatch(2)
    val recorder = new Recorder(latch)
    Event.addEventListener(9002, recorder)
    EventDispatcher.dispatchEvent2(new Event(9002, "none"))
    val actor = newActor
    locally {
      implicit val chosen: Option[IActor] = Some(actor)
      EventDispatcher.dispatchEvent2(new Event(9002, "implicit"))
    }
    assertTrue(latch.await(30, TimeUnit.SECONDS))

    val byEvent = new CountDownLatch(2)
    val picked = new Recorder(byEvent)
    Event.addEventListener(9003, picked)
    val choose: Event[String] => Option[IActor] = e => if (e.data == "actor") Some(actor) else None
    EventDispatcher.dispatchEvent3(new Event(9003, "inline"))(choose)
    EventDispatcher.dispatchEvent3(new Event(9003, "actor"))(choose)
    assertTrue(byEvent.await(30, TimeUnit.SECONDS))
    actor.shutdown()
    assertEquals(List("none", "implicit"), recorder.got.map(_._1).toList)
    assertSame(Thread.currentThread, picked.got(0)._2)
    assertNotSame(Thread.currentThread, picked.got(1)._2)
  }
}
