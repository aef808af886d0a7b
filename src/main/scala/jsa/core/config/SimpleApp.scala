/*
 * Demo that reads one fixed config file, then prints two settings through a JsaLibContext built
 * with the default lookup.
 */
package jsa.core.config

import com.typesafe.config.ConfigFactory
import java.io.File
import com.typesafe.config.Config

object SimpleApp extends App {

  val conf : Config = ConfigFactory.parseFileAnySyntax(new File("conf/application2.conf"));
    println("The answer is: " + conf.getString("simple-app.answer"))
  // Set before the context is built, so ConfigFactory.load can pick it up.
  System.setProperty("simple-lib.whatever", "This value comes from a system property");
  
  var context : JsaLibContext = new JsaLibContext();
  println("The setting simple-lib.foo is: " + context.config.getString("simple-lib.foo"));
  println("The setting simple-lib.whatever is: " + context.config.getString("simple-lib.whatever"));
}
