package jsa.core.ioc.bean.factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jsa.core.ioc.annotation.Controller;
import jsa.core.ioc.annotation.Model;
import jsa.core.ioc.annotation.Service;
import jsa.core.ioc.bean.definition.BeanDefinition;
import jsa.core.ioc.bean.definition.BeanDefinitionList;
import jsa.core.ioc.utils.BeanUtils;

/**
 * 实现懒加载
 */
public class BeanFactory {
	
	/**
	 * Holds only objects placed through put; getBean never stores what it creates.
	 */
	private static final Map<String,Object> beans = new ConcurrentHashMap<>();
	
	/**
	 * 放入Bean对象
	 * @param beanName 对象Bean
	 * @param value 对象值
	 */
	public static void put(String beanName,Object value) {
		beans.put(beanName, value);
	}
	/**
	 * 是否存在Bean	
	 * @param beanName 对象Bean
	 * @return true or false
	 */
	public static boolean containsKey(String beanName) {
		return beans.containsKey(beanName);
	}
	/**
	 * 通过beanName名称获取
	 * @param beanName bean名称
	 * @return Bean对象实例(如果Bean对象不支持生成对象则返回null)
	 */
	public static Object getBean(String beanName) {
		// 首先判断是否存在此类型
		Object obj = beans.get(beanName);
		// On a miss, a new instance is built from the definition on every call and not cached, so
		// repeated calls return different objects.
		if(obj == null) {
			BeanDefinition bd = BeanDefinitionList.getBeanDefinitions(beanName);
			if(bd != null) {
				return BeanUtils.instanceClass(bd.getClassName());
			}
			// Null when neither a stored object nor a definition exists for the name.
			return null;
		}
		return beans.get(beanName);
	}
	/**
	 * 获取Bean对象
	 * @param name Bean名称
	 * @param requiredType 对象类型
	 * @return 对象(如果Bean对象不支持生成对象则返回null)
	 */
	public <T> T getBean(String name,Class<T> requiredType) {
		Object bean = getBean(name);
		if(bean != null) {
			// 是否符合
			Class<?> clazz = bean.getClass();
			// Exact class name match only; a subclass or interface type yields null.
			if(clazz.getName().equals(requiredType.getName())) {
				return (T)bean;
			}
		}
		return null;
	}
	/**
	 * 获取Bean对象
	 * @param requiredType 对象类型
	 * @return Bean对象
	 */
	public <T> T getBean(Class<T> requiredType) {
		// 首先根据Model,Controller,Service来获取Bean的name
		if(requiredType.isAnnotationPresent(Model.class)||requiredType.isAnnotationPresent(Service.class)||requiredType.isAnnotationPresent(Controller.class)) {
			String fullName = requiredType.getName();
			// Named as BeanDefinitionList names it: the annotation value, else the simple class name.
			String beanName = requiredType.isAnnotationPresent(Model.class) ? requiredType.getAnnotation(Model.class).value()
					: requiredType.isAnnotationPresent(Service.class) ? requiredType.getAnnotation(Service.class).value()
					: requiredType.getAnnotation(Controller.class).value();
			if(beanName == null || "".equals(beanName.trim())) {
				beanName = BeanUtils.getBeanName(fullName);
			}
			return (T)getBean(beanName);
		}
		return null;
	}
	/**
	 * 获取注册beans
	 * @return beans
	 */
	public static Map<String,Object> getBeanMap(){
		// Returns the live map, so changes made through it affect the registry.
		return beans;
	}
}
