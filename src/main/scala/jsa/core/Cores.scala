/*
 * Cores is an object of function values and small helpers; its body statements also run once when
 * the object is first initialized, printing two lines, evaluating increase(4) and checking two
 * require conditions.
 */
package jsa.core

import jsa.core.event.Event
import jsa.core.actor.IActor
import jsa.core.actor.JsaActor
import java.util.concurrent.Executors

object Cores {

  val actors: Event[_] => Some[JsaActor] = {
    // Each call ignores the event and builds a new JsaActor with its own single-thread executor.
    case _ => Some(new JsaActor(Executors.newSingleThreadExecutor()))
  }

  val actors2: Event[_] => Option[IActor] = {
    case x => matchActor(x)
  }

  def matchActor(event: Event[_]): Option[IActor] = {
    Some(new JsaActor(Executors.newSingleThreadExecutor()))
  }

  val fun = (x: Double) => 3 * x

  def actors3 : Event[_] => Option[IActor]= { x => matchActor(x) }
  
  def print() = {
    
  }
  
  val f: (Int, String) => String = {(a ,b) => b}
	  val answerUnits: PartialFunction[Int, Int] = new PartialFunction[Int, Int] {
		  def isDefinedAt(x: Int) = x != 0
		  // Integer division, so apply(5) gives 8; zero is excluded by isDefinedAt.
		  def apply(x: Int) = 42 / x
	}

  def pAnswerUnits: PartialFunction[Int, Int] = {
    case x if x != 0 => 42 / x
  }
  def filesMatching(matcher: (String) => Boolean) = {
    for (file <- new java.io.File(".").listFiles; if matcher(file.getName))
      yield file
  }
  def filesEnding(query: String) =
    filesMatching(_.endsWith(query))

  
  
    // The by-name parameter is evaluated only where f is referenced.
    def **(f: => Unit) = {
      f
    }

    **(println("dddddddd ===="))

    def *(p: () => Unit) = {
      p()
    }

    *(() => { println("sdfsdfsdfsdffsdfsf============="); })

    def makeIncreaser(more: Int) = (x: Int) => x + more
      // The closure captures more as 1, so increase(4) yields 5.
      val increase = makeIncreaser(1)
      
      
      increase(4)
   
      val id = 20
	  // A failed require throws IllegalArgumentException during object initialization.
	  require(id >10 )
	 
	 
	 val name = "abc"
	  require(name != "")
}
