/*
 * Wraps a function with its own mutable map, so each argument is computed once, and a tuple-taking
 * apply lets callers overwrite or evict entries. main shows eviction forcing a recomputation.
 */
package jsa.core.utils

import scala.collection.mutable

object CacheUtil {

  def memoize[A, B](f: A => B): (A => B) {val cache: mutable.Map[A, B]; def apply(t: (A, B)): Unit} = new (A => B) {
    val cache = mutable.Map[A, B]()

    // getOrElseUpdate calls f only on a miss, then stores the result.
    def apply(x: A): B = cache.getOrElseUpdate(x, f(x))

    // A null value evicts the key, anything else overwrites the cached entry
    def apply(t: (A, B)): Unit = {
      if (t._2 == null) {
        cache.remove(t._1)
      } else {
        cache.put(t._1, t._2)
      }
    }
  }

  def main(args: Array[String]): Unit = {
    val cc = memoize(f1)
    println(cc("a"))
    // Evicting "a" makes the next call run f1 again, so its marker prints twice.
    cc(("a", null))
    println(cc("a"))
  }

  private def xxx(data: (String, String)): String = {
    data._1 match {
      case "a" => println( "ssssss"); "aaaa"
      case "b" => "bbbb"
    }
  }

  private def memoize2[A, B](f: A => B): A => B = (x: A) => {
    val cache = mutable.Map[A, B]()
    cache.getOrElseUpdate(x, f(x))
  }

  private def f1(a: String): String = {
    a match {
      case "a" => println( "===="); "aaaa"
      case "b" => "bbbb"
    }
  }

}
