package jsa.core.ioc.bean.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * A bean's name, its class and the fields to inject into each new instance.
 */
public class BeanDefinition {

	private final String id;

	private final Class<?> className;

	private final List<PropertyDefinition> properties = new ArrayList<PropertyDefinition>();

	public BeanDefinition(String id, Class<?> className) {
		this.id = id;
		this.className = className;
	}

	public String getId() {
		return id;
	}

	public Class<?> getClassName() {
		return className;
	}

	public List<PropertyDefinition> getProperties() {
		return properties;
	}
}
