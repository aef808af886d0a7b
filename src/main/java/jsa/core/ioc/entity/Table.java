/*
 * Describes an entity class as a table name plus a map from field names to reflected fields. Both
 * the name and the map keys follow the global case-sensitivity setting read when the constructor
 * runs.
 */
package jsa.core.ioc.entity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jsa.core.ioc.annotation.Entity;
import jsa.core.orm.config.GlobalManager;

/**
 * 实体类的框架
 */
public class Table {

    private String tableName = "";

    private Map<String,Field> fieldMap = new HashMap<>();

    public Table(Class cls){
        Entity e = (Entity) cls.getAnnotation(Entity.class);
        if(e!=null){
            // An Entity annotation with an empty value falls back to the simple class name;
            // without the annotation the name stays empty.
            tableName = e.value().equals("")?cls.getSimpleName():e.value();
        }
        if(!GlobalManager.isCaseSensitive()){
            tableName = tableName.toLowerCase();
        }
        fieldMap = getFields(cls);
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String,Field> getFieldMap() {
        return fieldMap;
    }

    /**
     * Inherited fields are collected first and the class's own fields afterwards, so a subclass
     * field replaces a superclass field with the same key. The walk stops below Object.
     */
    protected Map<String,Field> getFields(Class cls){
        Map<String,Field> fieldArr = new HashMap<>();
        //递归向上查找，把所有的字段都拿到
        if(cls.getSuperclass()!=null&&(!cls.getSuperclass().equals(Object.class))){
            Map<String,Field> fields = getFields(cls.getSuperclass());
            for (Field f : fields.values()) {
                if(!GlobalManager.isCaseSensitive()){
                    fieldArr.put(f.getName().toLowerCase(),f);
                }else {
                    fieldArr.put(f.getName(),f);
                }
            }
        }
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if(!GlobalManager.isCaseSensitive()){
                fieldArr.put(f.getName().toLowerCase(),f);
            }else {
                fieldArr.put(f.getName(),f);
            }
        }
        return fieldArr;
    }
}
