/*
 * Runs a command by looking up its registered Request, fetching the named bean from the class-path
 * application context, and reflectively invoking the mapped method with the supplied arguments.
 * The context is requested through initApplicationContext on each call.
 */
package jsa.core.executor;

import java.lang.reflect.Method;

import jsa.core.ioc.context.ApplicationContext;
import jsa.core.ioc.context.ClassPathApplicationContext;
import jsa.core.ioc.request.Request;
import jsa.core.ioc.request.RequestMaps;
import jsa.core.utils.ReflectionUtil;

public class JsaExecutor implements IExecutor {
	
	@Override
	public final void execute(String command, Object... params) throws Exception {
		// 首先获取ApplicationContext
		ApplicationContext applicationContext = getApplicationContext();
		// 读取请求
		Request request = RequestMaps.getRequest(command);
		// 读取BeanName,Method
		String beanName = request.getBeanName();
		Method method = request.getMethod();
		// 实例化BeanName
		Object bean = applicationContext.getBean(beanName);
		// 调用方法
			if(params instanceof Object[]) {
				// params is the varargs array, so this branch is taken whenever params is
				// non-null; the branches below run only when a null array is passed.
				ReflectionUtil.invokeMethod(bean, method, params);
			}else if(method.getParameterTypes().length > 0) {
				// Reached only with params null, so the method receives one null argument.
				ReflectionUtil.invokeMethod(bean, method, new Object[] {params});
			}else {
				ReflectionUtil.invokeMethod(bean, method, new Object[] {});
			}
	}
	/**
	 * 获取默认ApplicationContext
	 * @return
	 */
	private ApplicationContext getApplicationContext() {
		return ClassPathApplicationContext.initApplicationContext();
	}

}
