/*
 * Gives sprite code tile-based lookups and view upkeep by combining a sprite's optional scene with
 * its optional vision. The lookup methods take one of the vision's index lists (visible, entered,
 * left) and ask the scene for the sprites in those tiles, returning Nil when the sprite lacks
 * either a scene or a vision. updateView moves the vision to the sprite's position and, when the
 * tile changed, moves the sprite between the scene's tiles.
 */
package jsa.game.utils

import jsa.game.scene.SpritesInLattice
import jsa.game.sprite.Sprite

/**
 * 有关精灵的工具方法
 */
object SpriteUtils {

  /**
   * 根据格子的索引值获取精灵列表，主要面向用户模型
   * @param indexes 索引
   */
  def getSprites(sprite: Sprite, indexes: Int*): List[Sprite] = { 
    sprite.scene match {
      case None => Nil 
      case Some(scene) => {
        // The vision must be present but is not read here; the caller's indexes go straight to the
        // scene.
        sprite.vision match {
          case Some(vision) => scene.getSprites(indexes: _*)
          case None => Nil
        }
      }
    }
  }
  /**
   * 获取用户视野内的角色模型
   * @param cls 类型
   */
  def getUserModelsInView[T <: Sprite](sprite: Sprite, cls: Class[T]): List[T] = {

    sprite.vision match {
      // visionIndexes is the whole clipped window, for example nine tiles for viewRange 1 away
      // from the scene edges; the scene narrows the result to cls.
      case Some(vision) => getSprites(sprite, cls, vision.visionIndexes: _*)
      case None => Nil
    }
  }

  /**
   * 获取进入用户视野内的角色模型
   * @param cls 类型
   */
  def getUserModelsMoveIn[T <: Sprite](sprite: Sprite, cls: Class[T]): List[T] = {
    sprite.vision match {
      // inIndexes only holds cells from the latest updateIndex that changed tile; a call on the
      // same tile empties it, so then no tiles are asked for.
      case Some(vision) => getSprites(sprite, cls, vision.inIndexes: _*)
      case None => Nil
    }
  }

  /**
   * 获取离开用户视野内的角色模型
   * @param cls 类型
   */
  def getUserModelsMoveOut[T <: Sprite](sprite: Sprite, cls: Class[T]): List[T] = {
    sprite.vision match {
      case Some(vision) => getSprites(sprite, cls, vision.outIndexes: _*)
      case None => Nil
    }
  }

  /**
   * 根据格子的索引值获取精灵列表，主要面向用户模型
   * @param cls 精灵类
   * @param indexes 索引
   */
  def getSprites[T <: Sprite](sprite: Sprite, cls: Class[T], indexes: Int*): List[T] = {
    sprite.scene match {
      case None => Nil
      case Some(scene) => {
        sprite.vision match {
          // The cast is erased at runtime, so the element type rests on the scene filtering by
          // cls.
          case Some(vision) => scene.getSprites(cls, indexes: _*).asInstanceOf[List[T]]
          case None => Nil
        }
      }
    }
  }

  /**
   * 更新精灵的视图
   * @return 视图格子发生变化且精灵在场景中时为 true
   */
  def updateView[T <: Sprite](sprite: T): Boolean = {
    sprite.vision match {
      case Some(vision) => {
        // Coordinates are truncated to Int. The vision's indexes change even when the sprite has
        // no scene, though false is returned then.
        if (vision.updateIndex(sprite.position.getX.toInt, sprite.position.getZ.toInt)) {
          sprite.scene match {
            case Some(scene) => {
              //将精灵从原格子移到新的视图格子
              val spritesInLattice: SpritesInLattice[T] = scene.getSpritesInLattice[T](sprite.getClass.asInstanceOf[Class[T]])
              // fromIndex and viewIndex are the tiles before and after the move that updateIndex
              // just computed; the lattice is chosen by the sprite's runtime class.
              spritesInLattice.moveTo(sprite, vision.fromIndex, vision.viewIndex)
              true
            }
            case None => false
          }
        } else false
      }
      case None => false
    }
  }
}
