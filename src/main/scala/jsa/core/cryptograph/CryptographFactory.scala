/*
 * Computes MD5 or SHA-1 digests of byte arrays and renders them as uppercase hexadecimal text;
 * both public digest methods go through getDigest, which hands the raw digest to byte2hex. The
 * SunJCE provider is registered once, when the object is first used.
 */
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
   * Returns an empty string instead of throwing when the algorithm name is not available.
   */
  private def getDigest(input: Array[Byte], algorithm: String): String = {
    try {
      val digest = MessageDigest.getInstance(algorithm)
      digest.update(input)
      return byte2hex(digest.digest)
    } catch {
      case ex: NoSuchAlgorithmException =>
        println("非法摘要算法")
        return ""
    }
  }

  def byte2hex(b: Array[Byte]): String = {
    var hex = ""
    var digits = ""
    var n = 0
    while (n < b.length) {
      // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" and 15 becomes
      // "f", which the next check pads to "0f".
      digits = (b(n) & 0xFF).toHexString
      if (digits.length == 1)
        hex = hex + "0" + digits
      else
        hex = hex + digits
      n = n + 1
    }
    return hex.toUpperCase
  }

  def main(args: Array[String]): Unit = {
    println(md5("20CNY19990720-20000400-000001234http://203.0.113.10/pmt/cbreceMusicXX88Corporation88SampleUser".getBytes))
    println(md5("dGVzdDE5ODg=".getBytes).toLowerCase)
  }
}
