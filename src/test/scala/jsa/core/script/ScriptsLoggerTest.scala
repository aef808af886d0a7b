/*
 * Checks the script engine wrapper and the logger. Scripts keeps one shared engine: functions
 * loaded in one call stay callable in later ones, and put binds a global. Logger writes enabled
 * levels to System.err, either inline or through an actor.
 */
package jsa.core.script

import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.file.Files
import java.util.concurrent.Executors

import jsa.core.actor.JsaActor
import jsa.core.log.Logger
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ScriptsLoggerTest {

  @Test
  def scriptsLoadPutAndInvoke(): Unit = {
    Scripts.load("function add(a, b) { return a + b; } var calc = { twice: function (x) { return x * 2; } };")
    // The result is read through Number, so the test does not depend on which boxed type the
    // engine returns.
    assertEquals(3, Scripts.invokeFunction("add", Int.box(1), Int.box(2)).get.asInstanceOf[Number].intValue)
    Scripts.put("greeting", "hi")
    // greeting, set by put, is read as a global inside greet.
    Scripts.load("function greet(n) { return greeting + ' ' + n; } function calcObject() { return calc; }", needCompilable = false)
    assertEquals(Some("hi bo"), Scripts.invokeFunction("greet", "bo"))
    assertEquals(8, Scripts.invokeMethod("calc", "twice", Int.box(4)).get.asInstanceOf[Number].intValue)
    val calc = Scripts.invokeFunction("calcObject").get.asInstanceOf[AnyRef]
    // invokeMethod also accepts the script object itself, fetched through calcObject, in place of
    // its global name.
    assertEquals(10, Scripts.invokeMethod(calc, "twice", Int.box(5)).get.asInstanceOf[Number].intValue)
    assertThrows(classOf[NoSuchMethodException], () => Scripts.invokeFunction("missing"))
  }

  @Test
  def scriptsLoadAFile(): Unit = {
    val file = Files.createTempFile("jsa", ".js")
    Files.write(file, "function fromFile() { return 'file'; } function nothing() {}".getBytes)
    Scripts.loadFile(file.toString)
    assertEquals(Some("file"), Scripts.invokeFunction("fromFile"))
    assertEquals(None, Scripts.invokeFunction("nothing"))
    Files.delete(file)
  }

  @Test
  def loggerWritesEnabledLevelsInlineOrThroughAnActor(): Unit = {
    val err = System.err
    val out = new ByteArrayOutputStream()
    // System.err is swapped for a buffer and restored in finally, so the logger's output can be
    // searched.
    System.setErr(new PrintStream(out, true))
    try {
      val logger = Logger(classOf[ScriptsLoggerTest])
      logger.info("info-line")
      logger.warn("warn-line")
      logger.error("error-line", Some(new IllegalStateException("boom")))
      logger.debug("debug-line")
      val actor = new JsaActor(Executors.newSingleThreadExecutor())
      Logger(classOf[ScriptsLoggerTest], Some(actor)).info("actor-line")
      // The actor is shut down before the buffer is read, so the queued actor-line is written
      // first.
      actor.shutdown()
    } finally System.setErr(err)
    val text = out.toString
    for (line <- List("INFO", "info-line", "WARN", "warn-line", "ERROR", "error-line", "boom", "actor-line")) assertTrue(text.contains(line), line)
    // Debug is below the enabled level here, so its line is absent.
    assertFalse(text.contains("debug-line"))
  }
}
