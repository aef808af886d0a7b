/*
 * Wraps one shared JavaScript engine so Scala code can load scripts, bind values and call script
 * functions or object methods. Scripts must be loaded with load or loadFile, and values bound with
 * put, before the invoke methods can find what they name. Every invoke method turns a null or None
 * result into None and wraps any other value in Some. main and the private methods build their own
 * engines and do not touch the shared one.
 */
package jsa.core.script

import java.io.{ File, FileReader }
import javax.script.Compilable
import javax.script.Invocable
import javax.script.{ ScriptEngine, ScriptEngineManager, ScriptException }

import scala.collection.JavaConversions._

object Scripts {

  /**
   * getEngineByName returns null when no engine has this name, and every cast below would then
   * fail.
   */
  private val engine: ScriptEngine = new ScriptEngineManager().getEngineByName("nashorn")

  /**
   *
   * @example
   * doSomething()
   * invokeFunction("doSomething")
   */
  def invokeFunction(methodName: String, args: Object*): Option[_] = {
    // The function must already be defined in this engine, or invokeFunction throws
    // NoSuchMethodException.
    val invoke = engine.asInstanceOf[Invocable]
    val result = invoke.invokeFunction(methodName, args: _*)

    // A function returning "a" gives Some("a"), and a null result gives None.
    if (result == null) None
    else if (result == None) None
    else Some(result)
  }

  def invokeMethod(obj: AnyRef, name: String, args: Object*): Option[_] = {
    val invoke = engine.asInstanceOf[Invocable]
    // obj should be a script object from this engine, such as a value from engine.get.
    val result = invoke.invokeMethod(obj, name, args: _*)

    if (result == null) None
    else if (result == None) None
    else Some(result)
  }

  /**
   * 调用方法，此方法必须是js是的一个方法,比如创建一个对象，对象是由很多方法
   * @param objectName js中对象的名称，如var jsObj = new Object();jsObj名称就是objectName
   * @param methodName 对象的某个方法的名称  jsObj.method() ,method就是methodName
   * @param args 方法中的参数
   */
  def invokeMethod(objectName: String, methodName: String, args: Object*): Option[_] = {
    val invoke = engine.asInstanceOf[Invocable]
    // The object is looked up by its global name. An unknown name yields null, which Invocable
    // rejects with IllegalArgumentException.
    val result = invoke.invokeMethod(engine.get(objectName), methodName, args: _*)

    if (result == null) None
    else if (result == None) None
    else Some(result)
  }

  /**
    * javascript 装载
    */
  def loadFile(file: String, needCompilable: Boolean = true) = {

    val f = new File(file)

    // The reader is opened outside the try, so a missing file throws before anything needs
    // closing.
    val reader = new FileReader(f)
    try{
      if(needCompilable){
        val compilable = engine.asInstanceOf[Compilable]
        val compiledScript = compilable.compile(reader)
        // Evaluating in the engine's own context makes the script's definitions visible to the
        // invoke methods.
        compiledScript.eval(engine.getContext())
      }else{
        engine.eval(reader)
      }
    }finally {reader.close()}
  }

  /**
    * javascript 装载
    */
  def load(script: String, needCompilable: Boolean = true): Unit = {
    if(needCompilable){
      val compilable = engine.asInstanceOf[Compilable]
      val compiledScript = compilable.compile(script)
      // eval() without arguments uses the default context of the engine that compiled the script,
      // which here is the shared engine.
      compiledScript.eval()
    }else{
      engine.eval(script)
    }
  }

  /**
    * 传参
    */
  def put(name:String, obj: Any) = {
    // Binds obj as a global under name. Putting the same name again replaces the earlier value.
    engine.put(name,obj)
  }

  @throws(classOf[Exception])
  def main(args: Array[String]) {

    // This manager and the engine it yields are separate from the shared engine.
    val manager = new ScriptEngineManager()
    val factories = manager.getEngineFactories()

    for (factory <- factories) {
      System.out.printf("Name: %s%n" +
        "Version: %s%n" +
        "Language name: %s%n" +
        "Language version: %s%n" +
        "Extensions: %s%n" +
        "Mime types: %s%n" +
        "Names: %s%n",
        factory.getEngineName(),
        factory.getEngineVersion(),
        factory.getLanguageName(),
        factory.getLanguageVersion(),
        factory.getExtensions(),
        factory.getMimeTypes(),
        factory.getNames());
    }

    val engine = manager.getEngineByName("nashorn")
    // Defines and calls doSwing, which opens a 400 by 300 window.
    testUsingJDKClasses(engine);

  }

  @throws(classOf[ScriptException])
  private def testScriptInterface(engine: ScriptEngine) {

    val script = "var obj = new Object(); " +
      "obj.run = function() { println('run method called'); }"

    engine.eval(script)

    val obj = engine.get("obj")

    val inv = engine.asInstanceOf[Invocable]
    // Invocable.getInterface returns null if obj lacks a method of Runnable.
    val r = inv.getInterface(obj, classOf[Runnable])

    val th = new Thread(r)
    th.start()
  }

  @throws(classOf[Exception])
  private def testInvokeScriptMethod(engine: ScriptEngine) {
    val script = "function helloFunction(name) {" +
      " return 'Hello everybody,' + name;" +
      "}"

    engine.eval(script)

    val inv = engine.asInstanceOf[Invocable]

    val res = inv.invokeFunction("helloFunction", "Scripting").asInstanceOf[String]

    System.out.println("res:" + res)
  }

  @throws(classOf[ScriptException])
  private def testScriptVariables(engine: ScriptEngine) {

    // create a sample script variable
    val file = new File("test.js");
    // Exposes the File as f, so the scripts below call its Java methods.
    engine.put("f", file);
    engine.eval("println('Total Space:'+f.getTotalSpace())");
    engine.eval("println('Path:'+f.getPath())");
  }

  private def testUsingJDKClasses(engine: ScriptEngine) {
    val js = "function doSwing(t){" +
      "var f=new Packages.javax.swing.JFrame(t);" +
      "f.setSize(400,300);" +
      "f.setVisible(true);" +
      "}";

    engine.eval(js)
    val inv = engine.asInstanceOf[Invocable]
    inv.invokeFunction("doSwing", "Scripting Swing")
  }

  @throws(classOf[ScriptException])
  private def testCompilable() {
    val script = " println (greeting); " +
      "greeting= 'Good Afternoon!' "

    val manager = new ScriptEngineManager
    val engine = manager.getEngineByName("javascript")
    engine.put("greeting", "Good Morning!")

    // Checks the capability before casting, unlike the public methods.
    if (engine.isInstanceOf[Compilable]) {
      val compilable = engine.asInstanceOf[Compilable]
      val compiledScript = compilable.compile(script)
      compiledScript.eval
    }

  }

  @throws(classOf[ScriptException])
  @throws(classOf[NoSuchMethodException])
  private def testInvocable() {

    val script = " function greeting(message){println (message);}"

    val manager = new ScriptEngineManager
    val engine = manager.getEngineByName("javascript")
    engine.eval(script)

    if (engine.isInstanceOf[Invocable]) {
      val invocable = engine.asInstanceOf[Invocable]

      invocable.invokeFunction("greeting", "hi")

      try {
        // Calls a name that is not defined, and the NoSuchMethodException is caught and ignored.
        invocable.invokeFunction("nogreeing")
      } catch {
        case _: NoSuchMethodException => //empty
      }

    }

  }

}
