/*
 * Keeps one static, thread-safe map from command string to Request; putting an existing command
 * replaces its entry, and unknown commands look up as null.
 */
package jsa.core.ioc.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存放所有的请求映射
 */
public class RequestMaps {

    private static final Map<String, Request> requests = new ConcurrentHashMap<>();

    public static Request getRequest(String command) {
        return requests.get(command);
    }

    public static void put(String command,Request request){
        requests.put(command,request);
    }

    public static Map<String, Request> getRequestMappings() {
        return requests;
    }
}
