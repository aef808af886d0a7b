/*
 * Keeps one listener list per integer event type in a concurrent map shared by the whole program.
 * Registration and lookup both create the list on first use. Events with the same type share a
 * list whatever their data type.
 */
package jsa.core.event

import java.util.concurrent.ConcurrentHashMap

import scala.collection.JavaConverters._
import scala.collection.concurrent
import scala.collection.mutable.ListBuffer

trait Listenable[T] {
  /**
   * Appends are guarded by synchronizing on this buffer.
   */
  val listeners = ListBuffer[EventListener[T]]()
}

class Event[T](val eType: Int, val data: T)
object Event {
  /**
   * Looks up the list by event type only; the cast to Listenable[T] is unchecked.
   */
  implicit def eventToListenable[T](event: Event[T]): Listenable[T] = {
    cachedListenables.get(event.eType) match {
      case None => {
        val newVal = new Listenable[T] {}
        // If another thread stored a list first, putIfAbsent returns it and that one wins, so each
        // type ends up with a single list.
        cachedListenables.putIfAbsent(event.eType, newVal).getOrElse(newVal).asInstanceOf[Listenable[T]]
      }
      case Some(l) => l.asInstanceOf[Listenable[T]]
    }
  }
  def addEventListener[T](eType: Int, listener: EventListener[T]): Unit = {
    cachedListenables.get(eType) match {
      case None => {
        val newVal = new Listenable[T] {}
        val listenable = cachedListenables.putIfAbsent(eType, newVal).getOrElse(newVal).asInstanceOf[Listenable[T]]
        // Lock the buffer so concurrent registrations do not lose entries.
        listenable.listeners.synchronized(listenable.listeners += listener)
      }
      case Some(l) => {
        val listenable = l.asInstanceOf[Listenable[T]]
        listenable.listeners.synchronized(listenable.listeners += listener)
      }
    }
    
  }
  // one listener registry per event type
  private val cachedListenables: concurrent.Map[Int, Listenable[_]] = new ConcurrentHashMap[Int, Listenable[_]]().asScala
}
