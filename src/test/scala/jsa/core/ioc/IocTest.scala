/*
 * Tests the annotation container. ClassPathApplicationContext scans classes marked Service,
 * Controller or Model and names each bean from the annotation value, or else from the simple class
 * name. It fills Autowired fields, honours prototype scope and hands itself to
 * ApplicationContextAware beans. RequestMapping methods are dispatched through
 * JsaExecutors.execute with positional arguments. initApplicationContext returns the same context
 * each time, so all tests share one container.
 */
package jsa.core.ioc

import java.net.URLClassLoader
import java.nio.file.Files
import javax.tools.ToolProvider

import jsa.core.executor.JsaExecutors
import jsa.core.ioc.annotation._
import jsa.core.ioc.bean.definition.BeanDefinitionList
import jsa.core.ioc.bean.factory.BeanFactory
import jsa.core.ioc.context.{ApplicationContext, ApplicationContextAware, ClassPathApplicationContext}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.mutable.ListBuffer

@Service("greeter")
class Greeter {
  def greet(name: String): String = "hello " + name
}

@Controller
class GreetController {
  @Autowired var greeter: Greeter = _
  val said = ListBuffer[String]()

  @RequestMapping("test.greet")
  def greet(name: String, times: Integer): Unit = for (_ <- 1 to times) said += greeter.greet(name)

  @RequestMapping("test.ping")
  def ping(): Unit = said += "pong"
}

@Model
@Scope("prototype")
class Counter extends ApplicationContextAware {
  var context: ApplicationContext = _
  override def setApplicationContext(applicationContext: ApplicationContext): Unit = context = applicationContext
}

/** Not annotated, so only setBean makes it a bean. */
class Auditor {
  @Autowired var greeter: Greeter = _
}

/** Not annotated, so the scan leaves it alone; it maps a command that GreetController took. */
class DuplicatePing {
  @RequestMapping("test.ping")
  def ping(): Unit = ()
}

class IocTest {
  private val context = ClassPathApplicationContext.initApplicationContext()

  @Test
  def dispatchRunsTheMappedMethodOnItsBean(): Unit = {
    JsaExecutors.execute("test.greet", "ann", Integer.valueOf(2))
    JsaExecutors.execute("test.ping")
    val controller = context.getBean(classOf[GreetController])
    // said lives on the singleton controller and grows across tests, so only its last three
    // entries are checked.
    assertEquals(List("hello ann", "hello ann", "pong"), controller.said.takeRight(3).toList)
  }

  @Test
  def containerMakesWiresAndScopesBeans(): Unit = {
    assertSame(ClassPathApplicationContext.initApplicationContext(), context)
    val controller = context.getBean("GreetController").asInstanceOf[GreetController]
    assertSame(controller, context.getBean("GreetController"))
    assertSame(context.getBean("greeter"), controller.greeter)
    assertSame(controller.greeter, context.getBean(classOf[Greeter]))
    assertTrue(context.isSingleton("greeter"))

    val counter = context.getBean("Counter", classOf[Counter])
    assertNotSame(counter, context.getBean("Counter"))
    assertSame(context, counter.context)
    assertTrue(context.isPrototype("Counter"))
    assertFalse(context.isSingleton("Counter"))

    assertTrue(context.isTypeMatch("Counter", classOf[ApplicationContextAware]))
    assertEquals(classOf[Greeter], context.getType("greeter"))
    // A lookup under the wrong type gives null instead of throwing.
    assertNull(context.getBean("greeter", classOf[Counter]))

    context.setBean("otherGreeter", classOf[Greeter])
    assertTrue(context.containsBean("otherGreeter"))
    // setBean makes a fresh instance under the new name, even for a class that is already
    // registered.
    assertNotSame(context.getBean("greeter"), context.getBean("otherGreeter", classOf[Greeter]))
    context.setBean("auditor", classOf[Auditor])
    // Beans added through setBean still get their Autowired fields filled.
    assertNotNull(context.getBean("auditor", classOf[Auditor]).greeter)
    context.setBean("spare", classOf[Greeter])
    assertNotNull(context.getBean("spare", classOf[Greeter]))
    // Re-registering spare with Auditor replaces it: a lookup as Auditor now succeeds, which a
    // type mismatch would not allow.
    context.setBean("spare", classOf[Auditor])
    assertNotNull(context.getBean("spare", classOf[Auditor]))
  }

  @Test
  def aClassDirectoryWithAPlusInItsPathIsScanned(): Unit = {
    // The plus sign in the temporary directory name is the case under test for the scanner's path
    // handling.
    val dir = Files.createTempDirectory("a+b")
    val source = Files.createDirectories(dir.resolve("jsa/plus")).resolve("Far.java")
    Files.write(source, "package jsa.plus; @jsa.core.ioc.annotation.Service(\"far\") public class Far {}".getBytes)
    val classes = classOf[Service].getProtectionDomain.getCodeSource.getLocation.getPath
    // Compiles Far.java in place with the annotation classes on the class path; 0 means the
    // compile succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler.run(null, null, null, "-cp", classes, source.toString))
    val (thread, scan) = (Thread.currentThread, classOf[ClassPathApplicationContext].getDeclaredMethod("scan", classOf[String]))
    val loader = thread.getContextClassLoader
    // scan is reached by reflection. The loader over dir is installed only around the call and is
    // restored even if scan throws.
    thread.setContextClassLoader(new URLClassLoader(Array(dir.toUri.toURL), loader))
    scan.setAccessible(true)
    try scan.invoke(context, "jsa.plus") finally thread.setContextClassLoader(loader)
    assertTrue(context.containsBean("far"))
  }

  @Test
  def aDuplicateRequestMappingIsRejected(): Unit = {
    assertThrows(classOf[IllegalArgumentException], () => BeanDefinitionList.addBeanDefinitionAndSetProperty(classOf[DuplicatePing]))
  }

  @Test
  def beanNamesComeFromTheAnnotationOrTheClass(): Unit = {
    assertTrue(context.containsBean("greeter"))
    // The Service value replaces the class name, so Greeter has no bean under its own name.
    assertFalse(context.containsBean("Greeter"))
    assertTrue(context.containsBean("GreetController"))
    // A new BeanFactory returns the same Greeter instance as the context, so both see one bean
    // store.
    assertSame(context.getBean("greeter"), new BeanFactory().getBean(classOf[Greeter]))
  }

  @Test
  def anUnknownNameHasNoBean(): Unit = {
    assertNull(context.getBean("nothing"))
    assertFalse(context.containsBean("nothing"))
    assertFalse(context.isSingleton("nothing"))
    assertNull(context.getType("nothing"))
    // Dispatching an unmapped command throws NullPointerException instead of being ignored.
    assertThrows(classOf[NullPointerException], () => JsaExecutors.execute("test.nothing"))
  }
}
