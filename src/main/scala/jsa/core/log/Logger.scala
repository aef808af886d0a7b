/*
 * Wraps an SLF4J logger with optional Throwable arguments, mapping each public level to a numeric
 * code. When an actor is supplied, each log call is handed to that actor's execute as a closure
 * instead of running on the caller's thread.
 */
package jsa.core.log

import jsa.core.actor.IActor
import org.slf4j.LoggerFactory

class Logger(clz: Class[_], actor: Option[IActor] = None) {

  val logger = LoggerFactory.getLogger(clz)

  def info(msg: String, e: Option[Throwable] = None): Unit = trace(msg, e, 3)
  def debug(msg: String, e: Option[Throwable] = None): Unit = trace(msg, e, 4)
  def warn(msg: String, e: Option[Throwable] = None): Unit = trace(msg, e, 2)
  def error(msg: String, e: Option[Throwable] = None): Unit = trace(msg, e, 1)
  def trace(msg: String, e: Option[Throwable] = None): Unit = trace(msg, e, 5)

  /**
   * Codes run from 1 for error to 5 for trace, and each is checked against the SLF4J enabled flag
   * before logging.
   */
  private def trace(msg: String, e: Option[Throwable], level: Int): Unit = {
    def log(msg: String, e: Option[Throwable], level: Int): Unit = {
      level match {
        case 1 => if (logger.isErrorEnabled) logger.error(msg, e.orNull)
        case 2 => if (logger.isWarnEnabled) logger.warn(msg, e.orNull)
        case 3 => if (logger.isInfoEnabled) logger.info(msg, e.orNull)
        case 4 => if (logger.isDebugEnabled) logger.debug(msg, e.orNull)
        case 5 => if (logger.isTraceEnabled) logger.trace(msg, e.orNull)
      }
    }

    // With no actor the message is logged immediately; otherwise the same log call is wrapped and
    // passed to iActor.execute.
    actor match {
      case None => log(msg, e, level)
      case Some(iActor) => iActor.execute(() =>
        log(msg, e, level)
      )
    }
  }
}

object Logger {

  def apply(clz: Class[_], actor: Option[IActor] = None) = {
    new Logger(clz, actor)
  }
}
