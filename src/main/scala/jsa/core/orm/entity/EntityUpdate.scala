/*
 * Updates an entity when the worker runs, so data, and sql or value where the mode needs them,
 * must be set first. The operateType selects update by id, update of the fields named in value, or
 * update by an SQL string. The callback always gets the result.
 */
package jsa.core.orm.entity

import jsa.core.actor.{IActor, SyncWorker}
import jsa.core.orm.vo.JsaVo
import jsa.core.orm.JsaOrmFactory

/**
  * 更新实体
  */
class EntityUpdate[T <: JsaVo](actor: IActor, operateType: OperateType = OperateType.ById,
                               callback: (Int, EntityUpdate[T]) => Any = (_: Int, _: EntityUpdate[T]) => ()) extends SyncWorker(actor) {

  private val ds = JsaOrmFactory.getDataSource

  var data: T = _

  var sql = ""

  var value: Array[String] = Array()

  override def run(): Unit = {
    try {
      val result = operateType match {
        case OperateType.ById =>
          ds.updateById(data)
        case OperateType.ByValue =>
          // The strings in value select which fields of data are updated.
          ds.updateFields(data, value: _*)
        case OperateType.BySql =>
          ds.updateBySql(sql, data)
        case _ => -1
      }
      callback(result, this)
    } catch {
      // Exceptions are printed and reported to the callback as -2, while -1 stands for an
      // unhandled mode.
      case e: Exception =>
        e.printStackTrace()
        callback(-2, this)
    }
  }
}
