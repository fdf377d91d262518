/*
 * Copies values from a JSONObject into an object's own declared fields by reflection, matching
 * each JSON key to a field of exactly the same name. Subclasses call setBean from their
 * JSON-string constructors to fill their plain fields, then parse nested arrays and objects
 * themselves.
 */
package com.mellatix.ejian.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Serializable序列化可保存和读取对象的数据
 */
public class BaseBean implements Serializable {
    protected static final long serialVersionUID = 1L;

    //根据JSONObject给BaseBean中的属性赋值
    public static <T> void setBean(JSONObject obj, T bean) {
        // getDeclaredFields covers only the runtime class, so fields inherited from a superclass
        // are never filled.
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            Class paramType = f.getType();
            String name = f.getName();
            if (obj.has(name)) {
                // A JSON null leaves the field at its current value.
                if (obj.isNull(name)) {
                    continue;
                }
                // The try sits inside the loop, so a bad value for one field is printed and
                // skipped while the remaining fields are still filled.
                try {
                    // Only String, int, long, double, Integer, Boolean, Long and Double fields are
                    // set; any other type, such as primitive boolean, a List or a nested bean,
                    // falls through every branch and stays unchanged.
                    if (paramType == String.class) {
                        String value = obj.getString(name);
                        // The literal text "null" is stored as an empty string.
                        if (value == null || "null".equals(value))value = "";
                        f.set(bean, value);
                    } else if ("int".equals(paramType.getName())) {
                        f.set(bean, obj.getInt(name));
                    } else if ("long".equals(paramType.getName())) {
                        f.set(bean, obj.getLong(name));
                    } else if ("double".equals(paramType.getName())) {
                        f.set(bean, obj.getDouble(name));
                    } else if (paramType == Integer.class) {
                        f.set(bean, obj.getInt(name));
                    } else if (paramType == Boolean.class) {
                        f.set(bean, obj.getBoolean(name));
                    } else if (paramType == Long.class) {
                        f.set(bean, obj.getLong(name));
                    } else if (paramType == Double.class) {
                        f.set(bean, obj.getDouble(name));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
