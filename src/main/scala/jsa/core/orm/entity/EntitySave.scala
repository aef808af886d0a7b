/*
 * Saves one entity from data or several from moreData when the worker runs, choosing by
 * operateType. It reports a count to the callback, -1 for an unhandled mode or -2 on an exception.
 */
package jsa.core.orm.entity

import jsa.core.actor.{IActor, SyncWorker}
import jsa.core.orm.vo.JsaVo
import jsa.core.orm.JsaOrmFactory

/**
  * 保存实体
  */
class EntitySave[T <: JsaVo](actor: IActor, operateType: OperateType = OperateType.SaveOne,
                             callback: (Int, EntitySave[T]) => Any = (_: Int, _: EntitySave[T]) => ()) extends SyncWorker(actor) {

  private val ds = JsaOrmFactory.getDataSource

  var data: T = _

  /**
   * This is only read in SaveMore mode and must be set before run.
   */
  var moreData: Array[T] = _

  override def run(): Unit = {
    try {
      val result = operateType match {
        case OperateType.SaveOne => ds.save(data)
        // The reported result is the length of the array that saveMore returns.
        case OperateType.SaveMore => ds.saveMore(moreData: _*).length
        case _ => -1
      }
      callback(result, this)
    } catch {
      case e: Exception =>
        e.printStackTrace()
        callback(-2, this)

    }
  }

}
