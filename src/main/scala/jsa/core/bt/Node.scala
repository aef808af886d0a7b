package jsa.core.bt

import scala.collection.mutable.ListBuffer

object Node {
  /**
   * The return values of tick() of the node
   * Ended: The child should be treated as ended
   * Running: The child cannot be directly ended, the parent should wait and continue ticking it.
   */
  object BTResult extends Enumeration {
    type BTResult = Value
    val Ended, Running = Value
  }
}

/**
 * Node is the base class of the behaviour tree node, implementing the basic functions such as evaluation and initialisation.
 * Users should never use this class directly, instead they create user-defined Leaf nodes that performs certain atomic actions.
 * @param precondition an anonymous function that determines if the node is available to be evaluated at a given time.
 * @tparam T can be any class, e.g. the class of the blackboard. And this type should be same as the paramter type used in the root node.
 */
class Node[T](precondition: (T) => Boolean = { (x: T) => true }) {
  protected val children = ListBuffer[Node[T]]()
  protected var data: T = _
  protected var interval = 0

  private var _lastTimeEvaluated: Long = 0
  private var activated = false

  /**
   * Activate the entire sub cTree with the given parameters.
   * @param data this parameter will be passed to every node in this sub-tree.
   * @return the root node of this sub-tree.
   */
  def activate(data: T): Node[T] = {
    if (!activated) {
      this.data = data
      children.foreach(_.activate(data))
    }
    // Set even when already active, so a second activate keeps the first data and does not reach
    // children added since.
    activated = true
    this
  }

  /**
   * Evaluate whether this node can be ticked.
   * @param frame Frame refers to the current iteration. Since the BTNode could be ticked multiple times during every update of the game (or any other kinds of) loop
   *         The BTNode needs to be differentiated from every update from each other.
   * @return true if the node can be ticked, false if it is not.
   */
  def evaluate(frame: Int = 0): Boolean = {
    // The timer runs first and resets whenever the interval has passed, even if activation,
    // precondition or doEvaluate then fails.
    val coolDownOK = checkTimer
    activated && coolDownOK && precondition(data) && doEvaluate(frame)
  }

  def doEvaluate(frame: Int = 0): Boolean = true

  /**
   * Tick method always runs on the Leaf node.
   * @param frame Same usage as in evaluate() method.
   * @return BTResult
   */
  def tick(frame: Int = 0): Node.BTResult.Value = Node.BTResult.Ended

  def clear(frame: Int = 0): Unit = {}

  private def checkTimer: Boolean = {
    val cTime = System.currentTimeMillis()
    // Passes once interval milliseconds have gone by, so with interval 0 every call passes. The
    // stamp starts at 0, so the first call passes.
    if (cTime - _lastTimeEvaluated >= interval) {
      _lastTimeEvaluated = cTime
      true
    } else false
  }

}
