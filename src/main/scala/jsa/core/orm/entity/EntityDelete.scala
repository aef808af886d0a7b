/*
 * Deletes an entity when the worker runs, so data, and sql or value where the mode needs them,
 * must be set before then. The operateType selects deletion by id, by field values or by an SQL
 * string. The callback always receives a result code.
 */
package jsa.core.orm.entity

import jsa.core.actor.{IActor, SyncWorker}
import jsa.core.orm.vo.JsaVo
import jsa.core.orm.JsaOrmFactory

/**
  * 删除类
  */
class EntityDelete[T <: JsaVo](actor: IActor, operateType: OperateType = OperateType.ById,
                               callback: (Int, EntityDelete[T]) => Any = (_: Int, _: EntityDelete[T]) => ()) extends SyncWorker(actor) {

  private val ds = JsaOrmFactory.getDataSource

  var data: T = _

  var sql = ""

  var value: Array[String] = Array()

  override def run(): Unit = {
    try {
      val result = operateType match {
        case OperateType.ById =>
          ds.deleteById(data)
        case OperateType.ByValue =>
          ds.deleteByValue(data, value: _*)
        case OperateType.BySql =>
          ds.deleteBySql(sql, data)
        // Any other operateType deletes nothing and reports -1.
        case _ => -1
      }
      callback(result, this)
    } catch {
      // An exception is printed and reported as -2, which keeps it apart from the -1 for an
      // unhandled mode.
      case e: Exception =>
        e.printStackTrace()
        callback(-2, this)
    }
  }

}
