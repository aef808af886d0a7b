/*
 * Builds Long ids from a server number, the current epoch second and a per-second counter. The
 * work runs inside one lock, so the shared counter and lastSecond change together. Once a second's
 * counter reaches its cap, the caller blocks until the clock moves on.
 */
package jsa.core.id

/**
  * id = serverId * IdMask + seconds * MaxPerSecond + per-second counter
  */
object JsaIdGenerator {

  private val IdMask = 1000000000000000L

  private val MaxPerSecond = 100000 //10W

  private var counter = 0

  private var lastSecond = 0L

  def getId(serverId: Int): Either[String, Long] = {
    // The limit follows from Long.MaxValue divided by IdMask, which is about 9223, so larger
    // server numbers would overflow.
    if (serverId < -9223 || serverId > 9223) { //注意不要超限
      Left("serverId must between -9223 and 9223 !")
    } else {
      synchronized {
        var second = System.currentTimeMillis / 1000
        counter = if (second == lastSecond) {
          // The counter is at its cap of 99999, so poll every 10 ms until a new second starts and
          // restart the counter at 0.
          if (counter >= MaxPerSecond - 1) {
            do {
              Thread.sleep(10)
              second = System.currentTimeMillis / 1000
            } while (second == lastSecond)
            lastSecond = second
            0
          } else counter + 1
        } else {
          lastSecond = second
          0
        }

        // The Int serverId widens to Long here; for example, serverId 1, second 2000 and counter 5
        // give 1000000200000005.
        Right(serverId * IdMask + second * MaxPerSecond + counter)
      }
    }
  }

  def main(args: Array[String]): Unit = {
    for (i <- 1 until 5) {
      println(getId(i ))
    }

    for (i <- List.range(9215, 9220)) {
      println(getId(i))
    }
  }

}
