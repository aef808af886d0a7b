package jsa.game.sprite

import javax.vecmath.Vector3f

import jsa.core.id.IdGetter
import jsa.game.scene.Scene
import jsa.game.vision.Vision

/**
 * The base class of a game's sprites. scene is set by Scene.addSprite and removeSprite; a sprite
 * with a vision sits in the lattice cell vision.viewIndex.
 */
class Sprite(val id: Int = IdGetter.get()) {

  var scene: Option[Scene] = None

  var vision: Option[Vision] = None

  val position = new Vector3f()
}
