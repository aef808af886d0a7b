/*
 * Reads and writes the fields of one wrapped object by name through reflection. Both accessors go
 * through getField, which tries an exact match first. When the global setting allows, it then
 * tries a case-insensitive match, and after that the superclass chain below Object.
 */
package jsa.core.ioc.utils;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import jsa.core.orm.config.GlobalManager;

/**
 * Bean包装类
 */
public class BeanWrapper {

    private Object object;

    public BeanWrapper(Object object){
        this.object = object;
    }

    /**
     * Returns null when no class in the chain has the field. The case-insensitive scan and the
     * superclass step run only after getDeclaredField throws, so an exact match in a subclass
     * wins.
     */
    private Field getField(Class cls,String name){
        Field field = null;
        try{
            field = cls.getDeclaredField(name);
        }catch (Exception e){
            //无法找到的情况下 不区分大小写查询
            if(!GlobalManager.isCaseSensitive()){
            for (Field f : cls.getDeclaredFields() ) {
                if(f.getName().equalsIgnoreCase(name)){
                    field = f;
                    break;
                }
            }
            }
            if(field==null){
                //向上层查找
                if(cls.getSuperclass()!=null&&(!cls.getSuperclass().equals(Object.class))){
                    field = getField(cls.getSuperclass(),name);
                }
            }
        }
        return field;
    }

    public void setPropertyValue(String name,Object value){
        Field field = null;
        try {
            Class<?> cls = object.getClass();
            field = getField(cls, name);
            if (field != null) {
                field.setAccessible(true);
                field.set(object, value);
            }
        }catch (Exception e){
            //数值类型的兼容性操作
            if(field!=null&&value instanceof BigDecimal) {
                try {
                    switch (field.getType().getSimpleName().toLowerCase()) {
                        case "long":
                            field.set(object, ((BigDecimal) value).longValue());
                            break;
                        case "int":
                        case "integer":
                            field.set(object, ((BigDecimal) value).intValue());
                            break;
                        case "short":
                            field.set(object, ((BigDecimal) value).shortValue());
                            break;
                        case "byte":
                            field.set(object, ((BigDecimal) value).byteValue());
                            break;
                        case "float":
                            field.set(object, ((BigDecimal) value).floatValue());
                            break;
                        case "double":
                            field.set(object, ((BigDecimal) value).doubleValue());
                            break;
                    }
                }catch (Exception ex){
                    //don't care
                }
            }else {
                e.printStackTrace();
            }
        }
    }

    public Object getPropertyValue(String name){
        // Returns null both when the field is missing and when reading it fails, so a null result
        // does not tell a null field from an absent one.
        Object value = null;
        try {
            Class<?> cls = object.getClass();
            Field field = getField(cls, name);
            field.setAccessible(true);
            value = field.get(object);
        }catch (Exception e){
        }
        return value;
    }
}
