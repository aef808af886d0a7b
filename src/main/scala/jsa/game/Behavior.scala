/*
 * Pairs enter and exit actions; each instance draws an id from IdGetter.
 */
package jsa.game

import jsa.core.id.IdGetter

trait Behavior[P, R] {

  val id = IdGetter.get()

  def enter(param: P): R

  def exit(param: P): R
}
