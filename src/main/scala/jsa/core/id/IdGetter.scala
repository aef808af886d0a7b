/*
 * Hands out increasing Int ids from one shared atomic counter, starting at 1.
 */
package jsa.core.id

import java.util.concurrent.atomic.AtomicInteger

object IdGetter {

  private val lastId = new AtomicInteger()

  def get() = lastId.incrementAndGet()

}
