/*
 * Holds a static, shared registry of bean definitions keyed by id and fills it from annotated
 * classes: each class gets a bean name, one property per @Autowired field, and a RequestMaps entry
 * per @RequestMapping method, then its definition is stored.
 */
package jsa.core.ioc.bean.definition;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jsa.core.ioc.annotation.Autowired;
import jsa.core.ioc.annotation.Controller;
import jsa.core.ioc.annotation.Model;
import jsa.core.ioc.annotation.RequestMapping;
import jsa.core.ioc.annotation.Service;
import jsa.core.ioc.request.Request;
import jsa.core.ioc.request.RequestMaps;
import jsa.core.ioc.utils.BeanUtils;

public class BeanDefinitionList {
	/**
	 * 已注册的Bean定义信息
	 */
	private static Map<String, BeanDefinition> beanDefinitions = new ConcurrentHashMap<String, BeanDefinition>();
	
	public static void addBeanDefinition(BeanDefinition bd) {
		beanDefinitions.put(bd.getId(), bd);
	}
	
	public static void addBeanDefinitionAndSetProperty(Class<?> clazz) {
		// 首先设置Bean的id
		String fullName = clazz.getName();
		String beanName = "";
		// Model is checked before Service and Controller, so a class carrying several takes the
		// first match; @Model("a") with @Service("b") yields bean name a.
		if(clazz.isAnnotationPresent(Model.class)) {
			beanName = clazz.getAnnotation(Model.class).value();
		}else if(clazz.isAnnotationPresent(Service.class)) {
			beanName = clazz.getAnnotation(Service.class).value();
		}else if(clazz.isAnnotationPresent(Controller.class)) {
			beanName = clazz.getAnnotation(Controller.class).value();
		}
		// A null or whitespace-only annotation value, or no annotation at all, falls back to a
		// name BeanUtils derives from the full class name.
		if(beanName == null || "".equals(beanName.trim())) {
			beanName = BeanUtils.getBeanName(fullName);
		}
		// 置class
		BeanDefinition bd  = new BeanDefinition(beanName, clazz);
		// 获取propertpy
		Field[] fields = BeanUtils.findDeclaredFields(clazz);
		if(fields != null && fields.length > 0) {
		// 如果有自动注入,则注册
		for(Field f : fields) {
			if(f.isAnnotationPresent(Autowired.class)) {
				// Each property is built from the field name and this bean's own name, not the
				// injected type's name.
				PropertyDefinition pd = new PropertyDefinition(f.getName(), beanName);
				bd.getProperties().add(pd);
			}
		}
		}
		// 置RequestMapping元素
		Method[] methods = BeanUtils.findDeclaredMethods(clazz);
		for(Method m : methods) {
			if(m.isAnnotationPresent(RequestMapping.class)) {
				String command = m.getAnnotation(RequestMapping.class).value();
				
				// Duplicate commands are rejected even across classes; because mappings are stored
				// while iterating, a failure midway leaves this class's earlier mappings
				// registered and its definition unadded.
				if(RequestMaps.getRequest(command) != null) {
					throw new IllegalArgumentException("RequestMapping's value is unique ,now it is not unique");
				}
				
				Request request = new Request(command,beanName,m);
				
				RequestMaps.put(command,request);
			}
		}
		// 添加到Bean定义
		addBeanDefinition(bd);
	}
	
	public static Collection<BeanDefinition> getBeanDefinitions(){
		return beanDefinitions.values();
	}
	
	public static BeanDefinition getBeanDefinitions(String id) {
		return beanDefinitions.get(id);
	}
	
}
