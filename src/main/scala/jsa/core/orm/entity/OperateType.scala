package jsa.core.orm.entity

/**
 * Which DataSource call an entity worker makes.
 */
sealed trait OperateType

object OperateType {
  case object ById extends OperateType
  case object ByValue extends OperateType
  case object BySql extends OperateType
  case object SaveOne extends OperateType
  case object SaveMore extends OperateType
}
