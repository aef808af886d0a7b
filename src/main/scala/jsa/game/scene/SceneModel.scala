package jsa.game.scene

import java.util.concurrent.ConcurrentHashMap

case class SceneConfig(sceneId: Int)

/**
 * The model that scenes are made from: it keeps one scene per groupId until the scene is removed.
 */
class SceneModel(val config: SceneConfig) {

  private val scenes = new ConcurrentHashMap[Int, Scene]()

  /**
   * The scene of groupId, made on first use and after its removal.
   */
  def getScene(groupId: Int = 0): Scene = scenes.computeIfAbsent(groupId, id => Scene(this, id))

  def removeScene(scene: Scene): Unit = scenes.remove(scene.groupId, scene)
}
