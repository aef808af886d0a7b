/*
 * Builds one lazily made context that fills shared registries from a classpath scan and then
 * serves beans from them. The scan turns each class resource under the package path, found in a
 * jar or a directory tree, into a class name and records annotated classes as bean definitions in
 * BeanDefinitionList or as tables in EntityMaps. getBean takes a name, reuses an instance cached
 * in BeanFactory, sets each @Autowired field by a nested lookup by type, and then calls
 * setApplicationContext on ApplicationContextAware beans. Lookups see only what
 * initApplicationContext has scanned or setBean has added.
 */
package jsa.core.ioc.context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import jsa.core.ioc.annotation.Autowired;
import jsa.core.ioc.annotation.Controller;
import jsa.core.ioc.annotation.Entity;
import jsa.core.ioc.annotation.Model;
import jsa.core.ioc.annotation.Scope;
import jsa.core.ioc.annotation.Service;
import jsa.core.ioc.bean.definition.BeanDefinition;
import jsa.core.ioc.bean.definition.BeanDefinitionList;
import jsa.core.ioc.bean.definition.PropertyDefinition;
import jsa.core.ioc.bean.factory.BeanFactory;
import jsa.core.ioc.entity.EntityMaps;
import jsa.core.ioc.entity.Table;
import jsa.core.ioc.utils.BeanUtils;
import jsa.core.ioc.utils.IoUtils;
import jsa.core.utils.ConfigUtil;

/**
 * The one context of the process: it scans the package named by the setting jsa.scanPackage for
 * beans and entities, makes beans on demand and injects their @Autowired fields.
 */
public class ClassPathApplicationContext implements ApplicationContext {

	/**
	 * The single instance, assigned only while the class lock is held in initApplicationContext.
	 */
	private static ClassPathApplicationContext context;

	private ClassPathApplicationContext() {
	}

	/**
	 * The first call builds the context and scans; later calls return the same context.
	 */
	public static synchronized ApplicationContext initApplicationContext() {
		if (context == null) {
			context = new ClassPathApplicationContext();
			context.scan(ConfigUtil.config().getString("jsa.scanPackage"));
		}
		return context;
	}

	private void scan(String packageName) {
		String path = packageName.replace('.', '/');
		// The same loader both finds the resources and loads the classes, so each class comes from
		// the loader that listed it.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					// Without caching, the JarFile is a fresh one, so closing it in the finally
					// does not close a JarFile that other users of the URL share.
					connection.setUseCaches(false);
					JarFile jar = connection.getJarFile();
					try {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							// A jar lists the whole archive, so entries are filtered by the
							// package prefix; the slash keeps jsa/demo from matching
							// jsa/demo2/X.class.
							if (name.startsWith(path + "/") && name.endsWith(".class")) {
								register(loader, name);
							}
						}
					} finally {
						IoUtils.closeQuietly(jar);
					}
				} else {
					// Any URL that is not a jar is read as a directory of the file system.
					File dir = new File(url.toURI());
					scanDirectory(loader, dir, path);
				}
			}
		} catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException("cannot scan package " + packageName, e);
		}
	}

	private void scanDirectory(ClassLoader loader, File dir, String path) throws ClassNotFoundException {
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a directory or cannot be read, which ends
		// this branch quietly.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The resource name grows with each directory level, e.g. jsa/demo/web/Home.class,
			// which register turns into jsa.demo.web.Home.
			String name = path + "/" + file.getName();
			if (file.isDirectory()) {
				scanDirectory(loader, file, name);
			} else if (name.endsWith(".class")) {
				register(loader, name);
			}
		}
	}

	/**
	 * Loads the class without running its static initialisers and registers it by its annotations.
	 */
	private void register(ClassLoader loader, String resourceName) throws ClassNotFoundException {
		String className = resourceName.substring(0, resourceName.length() - ".class".length()).replace('/', '.');
		Class<?> cls = Class.forName(className, false, loader);
		if (cls.isAnnotationPresent(Model.class) || cls.isAnnotationPresent(Service.class)
				|| cls.isAnnotationPresent(Controller.class)) {
			BeanDefinitionList.addBeanDefinitionAndSetProperty(cls);
		}
		// Not an else: a class can be both a bean and an entity.
		if (cls.isAnnotationPresent(Entity.class)) {
			EntityMaps.put(cls, new Table(cls));
		}
	}

	@Override
	public void setBean(String beanName, Class className) {
		BeanDefinition bd = new BeanDefinition(beanName, className);
		for (Field f : BeanUtils.findDeclaredFields(className)) {
			if (f.isAnnotationPresent(Autowired.class)) {
				bd.getProperties().add(new PropertyDefinition(f.getName(), beanName));
			}
		}
		BeanDefinitionList.addBeanDefinition(bd);
		// Drops any cached instance, so the next getBean builds one from the new definition.
		BeanFactory.getBeanMap().remove(beanName);
	}

	/**
	 * A singleton is made once and kept; a prototype is new on each call. Null for an unknown name.
	 */
	@Override
	public synchronized Object getBean(String beanName) {
		if (BeanFactory.containsKey(beanName)) {
			return BeanFactory.getBean(beanName);
		}
		Object bean = BeanFactory.getBean(beanName);
		if (bean == null) {
			return null;
		}
		if (isSingleton(beanName)) {
			// Cached before its fields are injected, so a nested lookup that leads back to this
			// singleton returns this instance at the first check instead of recursing again.
			BeanFactory.put(beanName, bean);
		}
		BeanDefinition bd = BeanDefinitionList.getBeanDefinitions(beanName);
		try {
			for (PropertyDefinition pd : bd.getProperties()) {
				// Only fields declared on the bean's own class are found by name.
				Field field = bd.getClassName().getDeclaredField(pd.getName());
				field.setAccessible(true);
				// Injected by type: the first definition assignable to the field type, or null
				// when none matches.
				field.set(bean, getBean(field.getType()));
			}
			if (bean instanceof ApplicationContextAware) {
				((ApplicationContextAware) bean).setApplicationContext(this);
			}
		} catch (Exception e) {
			// Reflection failures, such as a missing field, surface here with the bean name.
			throw new IllegalStateException("cannot set up bean " + beanName, e);
		}
		return bean;
	}

	/**
	 * The bean of the first definition whose class is requiredType or a subtype of it.
	 */
	@Override
	public <T> T getBean(Class<T> requiredType) {
		for (BeanDefinition bd : BeanDefinitionList.getBeanDefinitions()) {
			if (requiredType.isAssignableFrom(bd.getClassName())) {
				return requiredType.cast(getBean(bd.getId()));
			}
		}
		return null;
	}

	/**
	 * Null when the named bean is not of requiredType.
	 */
	@Override
	public <T> T getBean(String beanName, Class<T> requiredType) {
		Object bean = getBean(beanName);
		// isInstance is false for null, so an unknown name also gives null.
		return requiredType.isInstance(bean) ? requiredType.cast(bean) : null;
	}

	@Override
	public boolean containsBean(String beanName) {
		// Checks the cache and the definitions without making the bean.
		return BeanFactory.containsKey(beanName) || BeanDefinitionList.getBeanDefinitions(beanName) != null;
	}

	@Override
	public boolean isSingleton(String beanName) {
		// scopeOf gives null for an unknown name, so it is then neither singleton nor prototype.
		return Scope.Singleton.equals(scopeOf(beanName));
	}

	@Override
	public boolean isPrototype(String beanName) {
		return Scope.Prototype.equals(scopeOf(beanName));
	}

	@Override
	public boolean isTypeMatch(String beanName, Class typeToMatch) {
		Class<?> type = getType(beanName);
		return type != null && typeToMatch.isAssignableFrom(type);
	}

	@Override
	public Class<?> getType(String beanName) {
		// A definition wins; the cached instance's class is used only when no definition exists.
		BeanDefinition bd = BeanDefinitionList.getBeanDefinitions(beanName);
		if (bd != null) {
			return bd.getClassName();
		}
		Object bean = BeanFactory.getBean(beanName);
		return bean == null ? null : bean.getClass();
	}

	/**
	 * The @Scope value of the bean's class, singleton without one; null for an unknown name.
	 */
	private String scopeOf(String beanName) {
		BeanDefinition bd = BeanDefinitionList.getBeanDefinitions(beanName);
		if (bd == null) {
			// An instance put straight into the cache, with no definition, counts as a singleton.
			return BeanFactory.containsKey(beanName) ? Scope.Singleton : null;
		}
		Scope scope = bd.getClassName().getAnnotation(Scope.class);
		return scope == null ? Scope.Singleton : scope.value();
	}
}
