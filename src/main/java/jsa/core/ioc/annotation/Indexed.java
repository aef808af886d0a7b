/*
 * Runtime field annotation with a string value and a unique flag that is false unless set, both
 * readable through reflection.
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
public @interface Indexed {
	String value() default "";
	boolean unique() default false;
}
