package jsa.core.ioc

import jsa.core.executor.JsaExecutors
import jsa.core.ioc.annotation._
import jsa.core.ioc.bean.definition.BeanDefinitionList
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
    assertNull(context.getBean("greeter", classOf[Counter]))

    context.setBean("otherGreeter", classOf[Greeter])
    assertTrue(context.containsBean("otherGreeter"))
    assertNotSame(context.getBean("greeter"), context.getBean("otherGreeter", classOf[Greeter]))
  }

  @Test
  def aDuplicateRequestMappingIsRejected(): Unit = {
    assertThrows(classOf[IllegalArgumentException], () => BeanDefinitionList.addBeanDefinitionAndSetProperty(classOf[DuplicatePing]))
  }

  @Test
  def beanNamesComeFromTheAnnotationOrTheClass(): Unit = {
    assertTrue(context.containsBean("greeter"))
    assertFalse(context.containsBean("Greeter"))
    assertTrue(context.containsBean("GreetController"))
  }

  @Test
  def anUnknownNameHasNoBean(): Unit = {
    assertNull(context.getBean("nothing"))
    assertFalse(context.containsBean("nothing"))
    assertFalse(context.isSingleton("nothing"))
    assertNull(context.getType("nothing"))
    assertThrows(classOf[NullPointerException], () => JsaExecutors.execute("test.nothing"))
  }
}
