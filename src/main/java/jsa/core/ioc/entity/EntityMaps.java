/*
 * Keeps one static, thread-safe map from each class to its Table; putting a class again replaces
 * its entry, and unknown classes look up as null.
 */
package jsa.core.ioc.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存放所有的实体
 */
public class EntityMaps {

    private static final Map<Class<?>,Table> entities = new ConcurrentHashMap<>();

    public static Table getEntity(Class<?> c){
        return entities.get(c);
    }

    public static void put(Class<?> c,Table entity){
        entities.put(c,entity);
    }

    public static Map<Class<?>, Table> getEntitiesMap() {
        return entities;
    }
}
