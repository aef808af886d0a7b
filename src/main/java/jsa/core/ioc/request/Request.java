package jsa.core.ioc.request;

import java.lang.reflect.Method;

/**
 * One command, with the bean and the method that handle it.
 */
public class Request {

    private final String command;

    private final String beanName;

    private final Method method;

    public Request(String command, String beanName, Method method) {
        this.command = command;
        this.beanName = beanName;
        this.method = method;
    }

    public String getBeanName() {
        return beanName;
    }

    public Method getMethod() {
        return method;
    }
}
