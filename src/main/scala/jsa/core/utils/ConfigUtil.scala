/*
 * Exposes the library context's config as one value, read when this object is first used.
 */
package jsa.core.utils

import com.typesafe.config.Config
import jsa.core.config.JsaLibContext

object ConfigUtil {
  val config: Config = JsaLibContext().config

}
