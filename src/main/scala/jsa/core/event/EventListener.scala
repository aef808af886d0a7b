/*
 * Callback run for each dispatched event of its type.
 */
package jsa.core.event

trait EventListener[T] {
  def onEvent(event: Event[T]): Unit
}
