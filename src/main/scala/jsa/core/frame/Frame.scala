/*
 * Declares a hook with a single update method that takes an Int frame value.
 */
package jsa.core.frame

trait Frame {
  def update(frame: Int): Unit
}
