/*
 * Tests the core helpers: digests and hex, the two static id sources, memoized caching, config
 * loading, attribute arithmetic and octree colour merging. The id sources keep shared state, so
 * those checks compare against values read in the same test.
 */
package jsa.core.utils

import java.nio.file.Files

import jsa.core.config.JsaLibContext
import jsa.core.cryptograph.CryptographFactory
import jsa.core.id.{IdGetter, JsaIdGenerator}
import jsa.core.octree.Node
import jsa.game.Behavior
import jsa.game.sprite.Attribute
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class UtilsTest {

  @Test
  def digestsMatchKnownValues(): Unit = {
    assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptographFactory.md5("abc".getBytes))
    assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CryptographFactory.sha_1("abc".getBytes))
    // Each byte becomes two uppercase hex digits and is read unsigned, so 10 gives 0A and -1 gives
    // FF.
    assertEquals("0AFF", CryptographFactory.byte2hex(Array[Byte](10, -1)))
  }

  @Test
  def idsCountUpAndCarryTheServerId(): Unit = {
    val first = IdGetter.get()
    assertEquals(first + 1, IdGetter.get())

    val before = System.currentTimeMillis / 1000
    val id = JsaIdGenerator.getId(9223).right.get
    val after = System.currentTimeMillis / 1000
    // The server id sits above the fifteen low decimal digits, and the next digits down, after
    // dropping five more, hold epoch seconds.
    assertEquals(9223L, id / 1000000000000000L)
    val seconds = id % 1000000000000000L / 100000
    assertTrue(seconds >= before && seconds <= after)
    // -9223 to 9223 is accepted, and one past either end comes back as Left.
    assertTrue(JsaIdGenerator.getId(-9223).isRight)
    assertTrue(JsaIdGenerator.getId(9224).isLeft)
    assertTrue(JsaIdGenerator.getId(-9224).isLeft)
    // This is more ids than the five lowest digits hold, and all of them must still differ.
    assertEquals(200002, Seq.fill(200002)(JsaIdGenerator.getId(77).right.get).distinct.size)
  }

  @Test
  def memoizeComputesOnceUntilEvicted(): Unit = {
    var calls = 0
    val square = CacheUtil.memoize((x: String) => { calls += 1; x * 2 })
    assertEquals("aa", square("a"))
    assertEquals("aa", square("a"))
    assertEquals(1, calls)
    // A (key, null) tuple evicts the entry, so the next lookup recomputes.
    square(("a", null))
    assertEquals("aa", square("a"))
    assertEquals(2, calls)
    // A (key, value) tuple stores that value in place of the computed one.
    square(("a", "set"))
    assertEquals("set", square("a"))
  }

  @Test
  def contextReadsConfigFileAloneOrTheDefaultLoad(): Unit = {
    val file = Files.createTempFile("jsa", ".conf")
    Files.write(file, "only = here".getBytes)
    // With config.file set, only that file is loaded, so the default jsa.scanPackage key is
    // absent.
    System.setProperty("config.file", file.toString)
    try {
      val fromFile = JsaLibContext().config
      assertEquals("here", fromFile.getString("only"))
      assertFalse(fromFile.hasPath("jsa.scanPackage"))
    } finally {
      System.clearProperty("config.file")
      Files.delete(file)
    }
    assertEquals("jsa", JsaLibContext().config.getString("jsa.scanPackage"))
    assertEquals("jsa", ConfigUtil.config.getString("jsa.scanPackage"))
  }

  @Test
  def attributeAddsPercentsAndBehaviorsHaveOwnIds(): Unit = {
    val attribute = Attribute(1, value = 150, percent = 10, percentAdded = 5, valueAdded = 7)
    // The expected 179 matches 150 × 1.15 + 7 = 179.5 with the fraction dropped.
    assertEquals(165, attribute.getOriginalResultValue)
    assertEquals(179, attribute.getResultValue)
    class Walk extends Behavior[Int, Int] {
      def enter(param: Int): Int = param
      def exit(param: Int): Int = param
    }
    assertNotEquals(new Walk().id, new Walk().id)
  }

  @Test
  def octreeMergesTheDeepestNodesDownToMaxColors(): Unit = {
    val root = Node.build(Array(Array(0xFF0000, 0xFF0000), Array(0xFE0000, 0x0000FF)), 8)
    assertEquals(3, root.getLeafNum)
    assertArrayEquals(Array[Byte](0, 0, -1, -2, 0, 0), Node.mergeColors(root, 2))
    // The two reds split only at the deepest level and fold into one leaf.
    assertEquals(2, root.getLeafNum)
    // At depth 1 both reds land in child 4, which averages them: (0xFF + 0xFD) / 2 = 0xFE.
    assertEquals(0xFE0000, Node.build(Array(Array(0xFF0000, 0xFD0000)), 1).getChild(4).getRGBValue)

    val colourful = Node.build(Array(Array(0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF)), 8)
    assertArrayEquals(Array[Byte](127, 127, 127, 0, 0, 0, 0, 0, 0, 0, 0, 0), Node.mergeColors(colourful, 4))
  }
}
