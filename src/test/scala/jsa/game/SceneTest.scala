/*
 * Drives scenes, visions and sprite helpers on a 100 by 100 world of 10 by 10 cells. The placed
 * helper gives a sprite a Vision and a position. A scene from SceneModel then files it by class,
 * id and cell. Moving the sprite and calling SpriteUtils.updateView re-files it and fills the
 * vision's in and out lists.
 */
package jsa.game

import java.util.concurrent.CyclicBarrier

import jsa.game.scene.{SceneConfig, SceneModel}
import jsa.game.sprite.Sprite
import jsa.game.utils.SpriteUtils
import jsa.game.vision.Vision
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class Player extends Sprite
class Monster extends Sprite

class SceneTest {

  /** A 100 x 100 scene of 10 x 10 cells, 10 to a row; (25, 35) is cell 32. */
  private def placed[T <: Sprite](sprite: T, x: Int, z: Int): T = {
    val vision = new Vision(10, 10, 100, 100)
    vision.init(x, z)
    sprite.vision = Some(vision)
    sprite.position.set(x, 0, z)
    sprite
  }

  @Test
  def sceneKeepsSpritesByClassIdAndCell(): Unit = {
    val model = new SceneModel(SceneConfig(7))
    val scene = model.getScene(1)
    assertEquals(7, scene.sceneId)
    var users = 1
    // canEnter asks this hook, so 1 user admits and 100 refuses.
    scene.usersInScene = _ => users
    // p2 gets no vision, so it is found by class but in no cell.
    val (p1, p2, m1) = (placed(new Player, 25, 35), new Player, placed(new Monster, 25, 35))
    scene.addSprite(p1).addSprite(p2).addSprite(m1)

    assertEquals(Some(scene), p1.scene)
    assertEquals(Some(p1), scene.getSprite[Sprite](p1.id))
    assertEquals(Some(m1), scene.getSprite(classOf[Monster], m1.id))
    assertEquals(None, scene.getSprite(classOf[Monster], p1.id))
    assertEquals(Set(p1, p2), scene.getSprites(classOf[Player]).toSet)
    assertEquals(List(p1), scene.getSprites(classOf[Player], 32))
    assertEquals(Set(p1, m1), scene.getSprites(32).toSet)
    assertEquals(3, scene.getAllSprites().size)
    assertEquals(2, scene.size(classOf[Player]))
    assertTrue(scene.canEnter(scene))
    users = 100
    assertFalse(scene.canEnter(scene))

    users = 1
    scene.removeSprite(p2)
    assertEquals(None, p2.scene)
    assertEquals(1, scene.size(classOf[Player]))
    scene.removeAllSprites(classOf[Player])
    assertEquals(0, scene.size(classOf[Player]))
    assertEquals(None, p1.scene)
    p1.position.x = 35
    // p1 has left the scene, so updateView re-files nothing and returns false.
    assertFalse(SpriteUtils.updateView(p1))
    assertEquals(Nil, scene.getSprites(classOf[Player], 32, 33))
    assertSame(scene, model.getScene(1))

    users = 0
    scene.removeSprite(m1)
    // Once usersInScene reports zero and the last sprite is gone, getScene gives a new scene for
    // id 1.
    assertNotSame(scene, model.getScene(1))
  }

  @Test
  def theFirstSpritesOfAClassAddedAtOnceAreAllKept(): Unit = {
    // The two first adds of a class only race now and then, so the test repeats them, and the
    // barrier starts both together.
    for (_ <- 1 to 300) {
      val (scene, barrier) = (new SceneModel(SceneConfig(2)).getScene(), new CyclicBarrier(2))
      val adders = Seq.fill(2)(new Thread(() => { barrier.await(); scene.addSprite(new Player) }))
      adders.foreach(_.start())
      adders.foreach(_.join())
      assertEquals(2, scene.size(classOf[Player]))
    }
  }

  @Test
  def visionMoveListsTheCellsThatCameIntoAndWentOutOfView(): Unit = {
    val vision = new Vision(10, 10, 100, 100)
    assertEquals(Right(true), vision.init(25, 35))
    // The view is the 3 by 3 block around cell 32.
    assertEquals(List(21, 22, 23, 31, 32, 33, 41, 42, 43), vision.visionIndexes)
    assertTrue(vision.updateIndex(35, 35))
    assertEquals((32, 33), (vision.fromIndex, vision.viewIndex))
    // One cell right brings column 4 into view and drops column 1.
    assertEquals(List(24, 34, 44), vision.inIndexes)
    assertEquals(List(21, 31, 41), vision.outIndexes)

    assertTrue(vision.updateIndex(45, 45))
    // The step to cell 44 gains the new bottom row and right column and loses the old top row and
    // left column.
    assertEquals(List(53, 54, 55, 35, 45), vision.inIndexes)
    assertEquals(List(22, 23, 24, 32, 42), vision.outIndexes)
  }

  @Test
  def visionEdges(): Unit = {
    val vision = new Vision(10, 10, 100, 100)
    assertTrue(vision.init(101, 0).isLeft)
    vision.init(0, 0)
    assertEquals(List(0, 1, 10, 11), vision.visionIndexes)
    vision.updateIndex(10, 0)
    // (15, 5) is still cell 1, so both lists stay empty.
    assertFalse(vision.updateIndex(15, 5))
    assertEquals((Nil, Nil), (vision.inIndexes, vision.outIndexes))
    // With zeroIsCenter the origin is the middle of the world, cell 55.
    assertEquals(55, new Vision(10, 10, 100, 100, zeroIsCenter = true).getIndexByXy(0, 0))
    vision.init(100, 100)
    // Coordinate 100 still falls in the last cell.
    assertEquals(List(88, 89, 98, 99), vision.visionIndexes)
  }

  @Test
  def spriteUtilsFollowAMoveThroughTheScene(): Unit = {
    val scene = new SceneModel(SceneConfig(1)).getScene()
    val player = placed(new Player, 25, 35)
    val (near, far) = (placed(new Monster, 15, 25), placed(new Monster, 45, 35))
    scene.addSprite(player).addSprite(near).addSprite(far)
    // near is in cell 21, inside the view around 32, and far in cell 34 is outside it.
    assertEquals(List(near), SpriteUtils.getUserModelsInView(player, classOf[Monster]))

    player.position.x = 35
    assertTrue(SpriteUtils.updateView(player))
    assertEquals(List(player), scene.getSprites(classOf[Player], 33))
    assertEquals(List(far), SpriteUtils.getUserModelsInView(player, classOf[Monster]))
    // After the move to cell 33, far comes into view and near, in column 1, leaves.
    assertEquals(List(far), SpriteUtils.getUserModelsMoveIn(player, classOf[Monster]))
    assertEquals(List(near), SpriteUtils.getUserModelsMoveOut(player, classOf[Monster]))
    assertFalse(SpriteUtils.updateView(player))
    assertEquals(List(player), SpriteUtils.getSprites(player, 33))
  }
}
