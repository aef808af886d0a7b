/*
 * Derives attribute values from a base value plus truncated percentage bonuses.
 */
package jsa.game.sprite

case class Attribute(id: Int,
                     value: Int = 0,
                     percent: Int = 0,
                     percentAdded: Int = 0,
                     valueAdded: Int = 0) {

  def getOriginalResultValue = value + (1f * value * percent / 100).toInt

  /**
   * Example: value 200, percent 10, percentAdded 5 and valueAdded 3 give 233.
   */
  def getResultValue = value + (1f * value * (percent + percentAdded) / 100).toInt + valueAdded

}
