package jsa.core.cryptograph

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.sun.crypto.provider.SunJCE
import java.security.Security

object CryptographFactory {
  Security.addProvider(new SunJCE())

  /**
   * 获取MD5算法
   */
  def md5(input: Array[Byte]) = getDigest(input, "MD5")

  /**
   * 获取SHA-1算法
   */
  def sha_1(input: Array[Byte]) = getDigest(input, "SHA-1")

  /**
   * Returns the digest as uppercase hex. An unknown algorithm name prints a message and yields an
   * empty string rather than throwing.
   */
  private def getDigest(input: Array[Byte], tDigestType: String): String = {
    var thMD: MessageDigest = null
    try {
      thMD = MessageDigest.getInstance(tDigestType)
      thMD.update(input)
      return byte2hex(thMD.digest)
    } catch {
      case ex: NoSuchAlgorithmException =>
        println("非法摘要算法")
        return ""
    }
  }

  def byte2hex(b: Array[Byte]): String = {
    var hs = ""
    var stmp = ""
    var n = 0
    while (n < b.length) {
      // Masking with 0xFF maps negative bytes to 0..255. One-digit results get a leading zero so
      // every byte gives two characters, e.g. 10 -> "0A".
      stmp = (b(n) & 0xFF).toHexString
      if (stmp.length == 1)
        hs = hs + "0" + stmp
      else
        hs = hs + stmp
      n = n + 1
    }
    return hs.toUpperCase
  }

  def main(args: Array[String]): Unit = {
    println(md5("20CNY19990720-20000400-000001234http://203.0.113.10/pmt/cbreceMusicXX88Corporation88SampleUser".getBytes))
    println(md5("dGVzdDE5ODg=".getBytes).toLowerCase)
  }
}
