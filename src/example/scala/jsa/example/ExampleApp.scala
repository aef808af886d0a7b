/*
 * Runs one command end to end: main sets up the default executor adapter and has the data source
 * bring the entity tables in line with their classes. It then dispatches "player.create" with a
 * name and a boxed level to the controller's mapped method, which saves a Player and reads it back
 * by id.
 */
package jsa.example

import jsa.core.executor.JsaExecutors
import jsa.core.ioc.annotation.{AutoId, Controller, Entity, Length, RequestMapping}
import jsa.core.orm.JsaOrmFactory
import jsa.core.orm.vo.JsaVo

/** A table of the example, made by ensureIndexes. */
@Entity("example_player")
class Player extends JsaVo {
  @AutoId var id: Int = 0
  @Length(32) var name: String = _
  var level: Integer = _

  override def toString: String = s"Player(id=$id, name=$name, level=$level)"
}

/** Found by the scan; its handler runs on "player.create". */
@Controller
class PlayerController {

  @RequestMapping("player.create")
  def create(name: String, level: Integer): Unit = {
    val player = new Player
    player.name = name
    player.level = level
    val ds = JsaOrmFactory.getDataSource
    ds.save(player)
    val byId = new Player
    // save has filled player.id, so a probe holding only that id finds the row just written.
    byId.id = player.id
    println("read back from MariaDB: " + ds.getById(byId))
  }
}

object ExampleApp {
  def main(args: Array[String]): Unit = {
    JsaOrmFactory.initDefaultExecutorAdapter()
    JsaOrmFactory.getDataSource.ensureIndexes()
    JsaExecutors.execute("player.create", "ann", Int.box(3))
  }
}
