package jsa.core.ioc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定不存储字段
 */
@Target(value= ElementType.FIELD)
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface NotSaved {

}
