/*
 * Type annotation holding a scope name as a string, defaulting to the Singleton constant; its two
 * constants are implicitly public static final and usable from other classes.
 */
package jsa.core.ioc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Scope
 * 作用范围,默认值为Singleton(单例),Prototype为每次要新建对象实例
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Scope {
	String value() default Singleton;
	
	static final String Singleton = "singleton";
	static final String Prototype = "prototype";
}
