/*
 * Runtime field annotation holding an int value that is 11 when omitted and a fixed flag that is
 * false when omitted.
 */
package jsa.core.ioc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value= ElementType.FIELD)
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Length {
	int value() default 11;
	boolean fixed() default false;
}
