// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): the data at one path
// as it was when the event was raised.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.segments(path);
        return new DataSnapshot(FirebaseDatabase.key(segments), FirebaseDatabase.descend(value, segments));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The data as type: the value itself, a number converted, or a bean filled by property name
     * through its setters or, where it has none, its fields. */
    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object data, Class<T> type) {
        Class<?> boxed = type == boolean.class ? Boolean.class : type == int.class ? Integer.class
                : type == long.class ? Long.class : type == double.class ? Double.class : type;
        if (data == null || boxed.isInstance(data)) {
            return (T) data;
        }
        if (data instanceof Number && boxed == Integer.class) {
            // intValue wraps silently when a Long is outside the int range, where the real client
            // throws a DatabaseException.
            return (T) (Integer) ((Number) data).intValue();
        }
        if (data instanceof Number && boxed == Long.class) {
            return (T) (Long) ((Number) data).longValue();
        }
        if (data instanceof Number && boxed == Double.class) {
            return (T) (Double) ((Number) data).doubleValue();
        }
        if (!(data instanceof Map) || type.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert a value of type "
                    + data.getClass().getName() + " to " + type.getName());
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                String name = (String) entry.getKey();
                Method setter = findSetter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                } else {
                    try {
                        // Any field declared on the class itself is set, even a private one. The
                        // real client maps only public fields, inherited ones included, besides
                        // setters.
                        Field field = type.getDeclaredField(name);
                        field.setAccessible(true);
                        field.set(bean, convert(entry.getValue(), field.getType()));
                    } catch (NoSuchFieldException unknownProperty) {
                        // Properties the class does not hold are left out.
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot fill " + type.getName() + ": " + e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }
}
