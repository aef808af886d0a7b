/*
 * Runtime field annotation with a target class defaulting to Object.class, three string attributes
 * id, refId and additional, and a lazy flag defaulting to true.
 */
package jsa.core.ioc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定其他类型
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Reference {
	Class<?> refClass() default Object.class;
	String id() default "";
	String refId() default "";
	String additional() default "";
	boolean lazy() default true;
}
