package jsa.core.ioc.bean.factory;

/**
 * BeanFactory
 */
public interface IBeanFactory {
	
	/*===========getBean方法============*/
	/**
	 * 获取Bean实例
	 * @param beanName BeanName
	 * @return beanInstance
	 */
	Object getBean(String beanName);
	/**
	 * 获取Bean实例
	 * @param beanName beanName
	 * @param requiredType beanClass
	 * @return beanInstance
	 */
	<T> T getBean(String beanName,Class<T> requiredType);
	/**
	 * getBean
	 * @param requiredType beanClass
	 * @return beanInstance
	 */
	<T> T getBean(Class<T> requiredType);
	/*===========containsMethods==============*/
	/**
	 * 是否包含Bean
	 * @param beanName beanName
	 * @return true or false
	 */
	boolean containsBean(String beanName);
	/*===========IoC方法=============*/
	/**
	 * 注册BeanDefinition(单例)
	 * @param beanName beanName
	 * @param className beanClassName
	 */
	void setBean(String beanName,String className);
	
	/**
	 * 是否为单例
	 * @param beanName beanName
	 * @return true or false
	 */
	boolean isSingleton(String beanName);
	/**
	 * 是否为原型
	 * @param beanName beanName
	 * @return true or false
	 */
	boolean isPrototype(String beanName);
	/**
	 * 检测bean类型是否匹配给定参数
	 * @param beanName beanName
	 * @param typeToMatch TypeToMatch
	 * @return true or false
	 */
	boolean isTypeMatch(String beanName,Class typeToMatch);
	/**
	 * 返回某一个bean的类型
	 * @param beanName beanName
	 * @return beanClass
	 */
	Class<?> getType(String beanName);
	
}
