// Part of the working in-memory replacement of the Firebase Realtime Database client (see
// FirebaseDatabase): a copy of one node, taken when the tree changed.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<String, Object>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** A leaf as it is; a node as a new instance of type, its properties set through the setters. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return type.cast(value);
        }
        try {
            T bean = type.newInstance();
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (name.startsWith("set") && name.length() > 3 && setter.getParameterTypes().length == 1) {
                    Object property = ((Map<String, Object>) value).get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    if (property != null) {
                        // The stored object is passed unconverted, unlike Firebase, which converts
                        // numbers and nested beans; a type mismatch makes invoke throw.
                        setter.invoke(bean, property);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't build " + type.getName(), e);
        }
    }
}
