/*
 * Drives the behaviour tree nodes with a Board whose open flag serves as a precondition, and with
 * Step actions that share one log. Each test checks what tick and evaluate return, along with the
 * log order, which shows when a composite enters, switches or leaves its children.
 */
package jsa.core.bt

import jsa.core.bt.Node.BTResult._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.mutable.ListBuffer

class Board {
  var open = true
}

/** Runs `runs` ticks, the last one Ended, logging enter, run and exit. */
class Step(name: String, runs: Int, log: ListBuffer[String], pre: Board => Boolean = _ => true) extends BTAction[Board](pre) {
  private var left = runs

  override protected def enter(frame: Int): Unit = log += s"$name.enter"

  override protected def execute(frame: Int): Node.BTResult.Value = {
    log += s"$name.run"
    left -= 1
    if (left > 0) Running else Ended
  }

  override protected def exit(frame: Int): Unit = {
    log += s"$name.exit"
    // Resetting here lets the same Step run its full count again after it ends or is cleared.
    left = runs
  }
}

class BehaviourTreeTest {
  private val log = ListBuffer[String]()
  private val board = new Board

  @Test
  def actionEntersRunsAndExits(): Unit = {
    val step = new Step("a", 2, log)
    assertEquals(Running, step.tick())
    assertEquals(Ended, step.tick())
    assertEquals(List("a.enter", "a.run", "a.run", "a.exit"), log.toList)
    step.clear()
    // clear after the action has already ended logs no second exit.
    assertEquals(4, log.size)
    // One tick leaves the action Running (two runs were needed), and clear then exits it.
    step.tick()
    step.clear()
    assertEquals(List("a.enter", "a.run", "a.exit"), log.drop(4).toList)
  }

  @Test
  def sequenceRunsItsChildrenInTurn(): Unit = {
    val sequence = new BTSequence[Board]()
    sequence.addChild(new Step("a", 1, log)).addChild(new Step("b", 1, log))
    sequence.activate(board)
    assertTrue(sequence.evaluate())
    assertEquals(Running, sequence.tick())
    assertEquals(Ended, sequence.tick())
    assertEquals(List("a.enter", "a.run", "a.exit", "b.enter", "b.run", "b.exit"), log.toList)
  }

  @Test
  def prioritySelectorPicksTheFirstChildThatPasses(): Unit = {
    val selector = new BTPrioritySelector[Board]()
    selector.addChild(new Step("high", 3, log, _.open)).addChild(new Step("low", 3, log))
    selector.activate(board)
    assertTrue(selector.evaluate())
    selector.tick()
    board.open = false
    assertTrue(selector.evaluate())
    selector.tick()
    // Once open is false, evaluate switches to low, and high exits before low enters. Low needs
    // three runs, so it does not exit after this one tick.
    assertEquals(List("high.enter", "high.run", "high.exit", "low.enter", "low.run"), log.toList)
  }

  @Test
  def parallelAndWaitsForAllAndOrForAny(): Unit = {
    val and = new BTParallel[Board](BTParallel.ParallelFunction.And)
    and.addChild(new Step("a", 1, log)).addChild(new Step("b", 2, log))
    assertEquals(Running, and.tick())
    assertEquals(Ended, and.tick())
    // And ends only when both children have ended: a ends on the first tick and is not ticked
    // again, while b needs two. Or ends as soon as c does.
    assertEquals(List("a.run", "b.run", "b.run"), log.filter(_.endsWith("run")).toList)

    val or = new BTParallel[Board](BTParallel.ParallelFunction.Or)
    or.addChild(new Step("c", 1, log)).addChild(new Step("d", 2, log))
    assertEquals(Ended, or.tick())
  }

  @Test
  def parallelFlexibleTicksOnlyActiveChildren(): Unit = {
    val flexible = new BTParallelFlexible[Board]()
    flexible.addChild(new Step("a", 2, log)).addChild(new Step("b", 2, log, _.open))
    flexible.activate(board)
    board.open = false
    assertTrue(flexible.evaluate())
    assertEquals(Running, flexible.tick())
    assertEquals(Ended, flexible.tick())
    // b failed its precondition at evaluate, so it never entered; the node ends when a, its only
    // active child, ends.
    assertFalse(log.exists(_.startsWith("b.")))

    val idle = new BTParallelFlexible[Board]()
    idle.addChild(new Step("c", 1, log, _.open))
    idle.activate(board)
    assertFalse(idle.evaluate())
  }

  @Test
  def nodeNeedsActivationAndItsPrecondition(): Unit = {
    val node = new BTNode[Board](_.open)
    // Before activate, evaluate is false even though open is true.
    assertFalse(node.evaluate())
    node.activate(board)
    assertTrue((1 to 3).forall(_ => node.evaluate()))
    assertEquals(Ended, node.tick())
    board.open = false
    assertFalse(node.evaluate())
  }
}
