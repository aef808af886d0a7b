package jsa.core.ioc.bean.definition;

/**
 * An @Autowired field, by name, of the bean called beanName.
 */
public class PropertyDefinition {

	private final String name;

	private final String beanName;

	public PropertyDefinition(String name, String beanName) {
		this.name = name;
		this.beanName = beanName;
	}

	public String getName() {
		return name;
	}
}
