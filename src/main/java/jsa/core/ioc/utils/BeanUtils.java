package jsa.core.ioc.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BeanUtils {

	/**
	 * The simple class name, unchanged: jsa.demo.UserService gives UserService.
	 */
	public static String getBeanName(String fullName) {
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}

	public static Field[] findDeclaredFields(Class<?> clazz) {
		return clazz.getDeclaredFields();
	}

	public static Method[] findDeclaredMethods(Class<?> clazz) {
		return clazz.getDeclaredMethods();
	}

	/**
	 * A new instance through the no-argument constructor; a failure is rethrown unchecked.
	 */
	public static <T> T instanceClass(Class<T> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot instantiate " + clazz.getName(), e);
		}
	}
}
