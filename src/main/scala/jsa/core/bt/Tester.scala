/*
 * Fills a ListBuffer of Node.BTResult values, prints a loop counter and the list size, then
 * removes one entry.
 */
package jsa.core.bt

import scala.collection.mutable.ListBuffer
import jsa.core.bt.Node.BTResult._

object Tester extends App {
  private val _results = ListBuffer[BTResult]()
  _results += Ended
  _results += Running
  _results += Ended
  _results += Running

  for (x <- 0 until 2)
    println(x)

  println(_results.size)
  // Index 2 is the second Ended, so the printed size goes from 4 to 3.
  _results.remove(2)
  println(_results.size)
  println(_results)
}
