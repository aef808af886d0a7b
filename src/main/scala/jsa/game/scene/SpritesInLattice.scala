/*
 * Indexes a scene's sprites by id in one concurrent map, and by lattice cell in another whose
 * cells are concurrent sets made on demand by cell. A sprite without a vision is kept by id only.
 * moveTo does not read the vision, so callers pass both the old cell and the new one.
 */
package jsa.game.scene

import java.util.concurrent.ConcurrentHashMap

import jsa.game.sprite.Sprite

import scala.collection.JavaConverters._

/**
 * The sprites of one class in a scene, by id and by lattice cell (the sprite's vision.viewIndex).
 */
class SpritesInLattice[T <: Sprite] {

  private val sprites = new ConcurrentHashMap[Int, T]()

  private val lattices = new ConcurrentHashMap[Int, java.util.Set[T]]()

  def addSprite(sprite: T): SpritesInLattice[T] = {
    sprites.put(sprite.id, sprite)
    sprite.vision.foreach(vision => cell(vision.viewIndex).add(sprite))
    this
  }

  def removeSprite(sprite: T): Unit = {
    sprites.remove(sprite.id)
    // Scans every cell, since the sprite's cell is not recorded; cells emptied this way stay in
    // the map.
    lattices.values.asScala.foreach(_.remove(sprite))
  }

  def removeAllSprite(): Unit = {
    sprites.clear()
    lattices.clear()
  }

  /**
   * Null when no sprite has this id.
   */
  def getSprite(id: Int): T = sprites.get(id)

  def getSprites(): List[T] = sprites.values.asScala.toList

  def getSpritesByIndex(index: Int): List[T] = {
    Option(lattices.get(index)).map(_.asScala.toList).getOrElse(Nil)
  }

  def moveTo(sprite: T, fromIndex: Int, toIndex: Int): Unit = {
    cell(fromIndex).remove(sprite)
    cell(toIndex).add(sprite)
  }

  private def cell(index: Int): java.util.Set[T] = {
    lattices.computeIfAbsent(index, _ => ConcurrentHashMap.newKeySet[T]())
  }
}
