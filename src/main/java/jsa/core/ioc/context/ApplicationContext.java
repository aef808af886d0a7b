package jsa.core.ioc.context;

/**
 * IApplicationContext
 * 配置信息
 * 初始化的策略变量，这些变量将把类和类的依赖定义为接口。
 * 创建 bean 的实际实例，并且将依赖注入到这些实例中，既可自动地，也可作为手动接口调用的一个目标。
 * 缓存和对外提供 bean。
 * 
 */
public interface ApplicationContext {
	/**
	 * 放入实例
	 * @param beanName
	 * @param className
	 */
	void setBean(String beanName,Class className);
	/**
	 * 获取Bean
	 * @param beanName
	 * @return
	 */
	Object getBean(String beanName);
	
	<T> T getBean(Class<T> requiredType);
	
	<T> T getBean(String beanName,Class<T> requiredType);
	/**
	 * 查看Bean是否存在
	 * @param beanName
	 * @return
	 */
	boolean containsBean(String beanName);
	/**
	 * 判断Bean是否为单例
	 * @param beanName
	 * @return
	 */
	boolean isSingleton(String beanName);
	/**
	 * 判断Bean是否为多例
	 * @param beanName
	 * @return
	 */
	boolean isPrototype(String beanName);
	
	/**
	 * True when the named bean's type matches typeToMatch.
	 */
	boolean isTypeMatch(String beanName,Class typeToMatch);
	
	/**
	 * Class of the bean registered under beanName.
	 */
	Class<?> getType(String beanName);
}
