/*
 * Delivers an event to every listener registered for its type, either on the calling thread or by
 * handing each call to an actor's execute.
 */
package jsa.core.event

import jsa.core.actor.IActor

object EventDispatcher {
  def dispatchEvent[T](event: Event[T], actor: Option[IActor] = None): Unit = {
    // Copying to an immutable list lets listeners register during dispatch without disturbing this
    // loop.
    val listeners = Event.eventToListenable(event).listeners.toList
    listeners.foreach { listener =>
      actor match {
        case None => listener.onEvent(event)
        case Some(a) => {
          a.execute(() => listener.onEvent(event))
        }
      }
    }

  }

  /**
   * Same as dispatchEvent, but the actor comes from an implicit in scope.
   */
  def dispatchEvent2[T](event: Event[T])(implicit actor: Option[IActor] = None): Unit = {
    val listeners = Event.eventToListenable(event).listeners.toList
    listeners.foreach { listener =>
      actor match {
        case None => listener.onEvent(event)
        case Some(a) => {
          a.execute(() => listener.onEvent(event))
        }
      }
    }

  }
  /**
   * The implicit function picks an actor for each listener call; the default returns None, so
   * calls run inline.
   */
  def dispatchEvent3[T](event: Event[T])(implicit f: Event[T] => Option[IActor] = { _: Event[T] => None }): Unit = {
    val listeners = Event.eventToListenable(event).listeners.toList
    listeners.foreach { listener =>
      f(event) match {
        case None => listener.onEvent(event)
        case Some(actor) => {
          actor.execute(() => listener.onEvent(event))
        }
      }
    }

  }
}
