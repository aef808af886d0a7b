package jsa.core.utils

import java.lang.reflect.Method

object ReflectionUtil {

  /**
   * Invokes method on bean with args; any failure propagates to the caller.
   */
  def invokeMethod(bean: AnyRef, method: Method, args: Array[AnyRef]): AnyRef = {
    method.setAccessible(true)
    method.invoke(bean, args: _*)
  }
}
