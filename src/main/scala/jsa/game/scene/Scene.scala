/*
 * Holds the sprites in one scene, grouped in a concurrent map with one SpritesInLattice container
 * per simple name of each sprite's runtime class. Adding and removing sprites also sets or clears
 * each sprite's scene back-reference. Removals then check cenDestroy, so the scene asks its
 * SceneModel to drop it once the caller-supplied usersInScene count allows. Lookups by class read
 * one container, while lookups by id or by index walk every container. Several lookups register an
 * empty container for a class they do not find.
 */
package jsa.game.scene

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import jsa.game.sprite.Sprite
import org.slf4j.LoggerFactory

import scala.collection.JavaConverters._
import scala.collection.concurrent
import scala.language.existentials

class Scene(val model: SceneModel, val groupId:Int = 0) {
  val sceneId: Int = model.config.sceneId

  /**
   * Capacity checked by canEnter.
   */
  protected val MaxUserSize = 100

  private val logger = LoggerFactory.getLogger(classOf[Scene])

  //按sprite的类名存放SpritesInLattice,使用线程安全的并发Map
  protected var spritesInLatticeMap: concurrent.Map[String, SpritesInLattice[_ <: Sprite]] = new ConcurrentHashMap[String, SpritesInLattice[_ <: Sprite]].asScala

  /**
   * Must be assigned before canEnter, cenDestroy, removeSprite or removeAllSprites run, since all
   * of them call it.
   */
  var usersInScene: Scene => Int = _
  /**
   * With MaxUserSize at 100, a count of 99 admits and a count of 100 refuses.
   */
  var canEnter = (scene: Scene) => usersInScene(scene) < MaxUserSize
  /**
   * Checked after every removal; true only when the count is exactly 0.
   */
  var cenDestroy = (scene: Scene) => usersInScene(scene) == 0

  def addSprite[T <: Sprite](sprite: T): Scene = {
    sprite.scene = Some(this)
    // The key is the runtime class, so a subclass sprite goes into its own container, not its
    // parent's.
    spritesInLatticeMap.get(sprite.getClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        spriteInLattice.addSprite(sprite)
      case None =>
        val sil = new SpritesInLattice[T]()
        // putIfAbsent returns the container another thread may have stored first; in that case the
        // sprite goes into that container rather than sil.
        spritesInLatticeMap.putIfAbsent(sprite.getClass.getSimpleName, sil).getOrElse(sil).asInstanceOf[SpritesInLattice[T]].addSprite(sprite)
    }
    this
  }

  def removeSprite[T <: Sprite](sprite: T): Scene = {
    // The back-reference is cleared even when no container exists for the class.
    sprite.scene = None
    spritesInLatticeMap.get(sprite.getClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        spriteInLattice.removeSprite(sprite)
      case None =>
        logger.error("exitScene spriteInLattice=spritesInLatticeMap.get(user.getClass().getSimpleName()) is null")
    }
    //满足销毁条件时从模型中移除场景
    if (cenDestroy(this)) {
      model.removeScene(this)
    }
    this
  }

  def removeAllSprites[T <: Sprite](spriteClass: Class[T]): Unit = {
    spritesInLatticeMap.get(spriteClass.getSimpleName) match {
      case Some(spriteInLattice) =>
        // Clears each sprite's scene before the container is emptied.
        spriteInLattice.getSprites().foreach(_.scene = None)
        spriteInLattice.removeAllSprite()
      case None =>
    }
    //满足销毁条件时从模型中移除场景
    if (cenDestroy(this)) {
      model.removeScene(this)
    }
  }

  /**
   * Scans containers in map order and returns the first non-null match, cast to T; returns None if
   * no container holds id.
   */
  def getSprite[T <: Sprite](id: Int): Option[T] = {
    var sprite: Option[T] = None
    val sprites = spritesInLatticeMap.values.iterator
    var found = false
    while (!found && sprites.hasNext) {
      val lattice = sprites.next
      val sp = lattice.getSprite(id)
      if (sp != null) {
        found = true
        sprite = Some(sp.asInstanceOf[T])
      }
    }
    sprite
  }

  def getSprite[T <: Sprite](spriteClass: Class[T], id: Int): Option[T] = {
    spritesInLatticeMap.get(spriteClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        // Option turns a null lookup into None.
        Option(spriteInLattice.getSprite(id))
      case None =>
        None
    }
  }

  def getSprites[T <: Sprite](spriteClass: Class[T]): List[T] = {
    spritesInLatticeMap.get(spriteClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        spriteInLattice.getSprites()
      case None =>
        //没有该类的容器时创建一个空的
        val sil = new SpritesInLattice[T]()
        // Registers an empty container so that later lookups for this class find one.
        spritesInLatticeMap.put(spriteClass.getSimpleName, sil)
        List.empty
    }
  }

  def getSprites[T <: Sprite](spriteClass: Class[T], indexes: Int*): List[Sprite] = {
    spritesInLatticeMap.get(spriteClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        val sprites = indexes.map {
          index => spriteInLattice.getSpritesByIndex(index)
        }
        // Results follow the order of indexes; an index given twice contributes its sprites twice.
        sprites.flatMap(sprite => sprite).toList
      case None =>
        //没有该类的容器时创建一个空的
        val sil = new SpritesInLattice[T]()
        spritesInLatticeMap.put(spriteClass.getSimpleName, sil)
        sil.getSprites()
    }
  }

  def getSprites(indexes: Int*): List[Sprite] = {
    val lattices = spritesInLatticeMap.values.iterator
    var sprites: List[Sprite] = List.empty[Sprite]
    while (lattices.hasNext) {
      val spriteInLattice = lattices.next()
      val byIndex = indexes.map {
        index => spriteInLattice.getSpritesByIndex(index)
      }
      // Each container's results are prepended, so later containers come first: A giving [a1] and
      // then B giving [b1] yields [b1, a1].
      sprites = byIndex.flatten.toList ::: sprites
    }
    sprites
  }

  def getAllSprites(): List[Sprite] = {
    // Copies every container's sprites into one list, so the result does not change as sprites are
    // later added or removed.
    val sprites = new ArrayList[Sprite]
    for (spritesInLattice <- spritesInLatticeMap.values) {
      sprites.addAll(spritesInLattice.getSprites().asJavaCollection)
    }
    sprites.asScala.toList
  }

  def getSpritesInLattice[T <: Sprite](spriteClass: Class[T]): SpritesInLattice[T] = {
    spritesInLatticeMap.get(spriteClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        spriteInLattice
      case None =>
        val spriteInLattice = new SpritesInLattice[T]()
        // The returned container is the registered one, so sprites added to it can be seen through
        // the scene.
        spritesInLatticeMap.put(spriteClass.getSimpleName, spriteInLattice)
        spriteInLattice
    }
  }

  def getAllSpritesInLattice(): List[SpritesInLattice[_ <: Sprite]] = {
    spritesInLatticeMap.values.toList
  }

  /**
   * Counts only this class's container; when none exists it returns 0 and registers nothing.
   */
  def size[T <: Sprite](userClass: Class[T]): Int = {
    spritesInLatticeMap.get(userClass.getSimpleName) match {
      case Some(spriteInLattice: SpritesInLattice[T]) =>
        spriteInLattice.getSprites().size
      case None =>
        0
    }
  }

}

object Scene {
  def apply(model: SceneModel, groupId:Int = 0): Scene = new Scene(model,groupId)
}
