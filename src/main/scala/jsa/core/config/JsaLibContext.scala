package jsa.core.config

import java.io.File
import com.typesafe.config.ConfigFactory
import com.typesafe.config.Config

class JsaLibContext(val config: Config) {

  def this() {
    // A config.file path is parsed alone, without reference.conf or system-property overrides
    // merged; otherwise the default load applies.
    this(sys.props.get("config.file") match {
      case Some(path) ⇒ ConfigFactory.parseFileAnySyntax(new File(path))
      case None       ⇒ ConfigFactory.load()
    })
  }

  /** Validates a config against a reference config. */
  def checkValid(name: String) {
    config.checkValid(ConfigFactory.defaultReference(), name)
  }

}

object JsaLibContext {
  /** Look up config from the default system properties.*/
  def apply() = new JsaLibContext()
  /**
   * Create context from the direct config
   */
  def apply(config: Config) = new JsaLibContext(config)

}
