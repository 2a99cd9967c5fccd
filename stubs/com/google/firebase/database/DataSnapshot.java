package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: a key and the value under it; getValue(Class) fills a
 * bean through its setters or public fields.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (ReflectiveOperationException e) {
            // Conversion failures surface as IllegalStateException here, where Firebase throws
            // DatabaseException.
            throw new IllegalStateException("Cannot convert " + key + " to " + type.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) throws ReflectiveOperationException {
        if (value == null) {
            return null;
        }
        // A non-string becomes its String.valueOf text here, where Firebase refuses to convert it
        // to String.
        if (type == String.class) return value instanceof String ? value : String.valueOf(value);
        // A non-number fails with an unwrapped ClassCastException here, not Firebase's
        // DatabaseException.
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        if (type == Float.class || type == float.class) return ((Number) value).floatValue();
        if (type == Boolean.class || type == boolean.class) return value;
        if (type.isInstance(value) || !(value instanceof Map)) return value;
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            String name = (String) entry.getKey();
            Method setter = setter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            if (setter != null) {
                setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                continue;
            }
            for (Field field : type.getFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.set(bean, convert(entry.getValue(), field.getType()));
                }
            }
        }
        return bean;
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }
}
