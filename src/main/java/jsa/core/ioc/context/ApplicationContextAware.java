package jsa.core.ioc.context;

/**
 * 允许一个 Bean 实例获悉包含它的 ApplicationContext
 *
 */
public interface ApplicationContextAware {
	/**
	 * Hands a bean its containing context; failures propagate as exceptions.
	 */
	void setApplicationContext(ApplicationContext applicationContext) throws Exception;
}
