// Stand-in for Firebase Realtime Database (not served): converts Java values to and from the stored tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Nodes are TreeMaps in Firebase key order; leaves are String, Long, Double or Boolean; lists are stored under
 * index keys; objects by their public fields and getters (read back through public fields and setters).
 */
final class ValueMapper {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
    }

    /** Returns the tree with value put at path[i..]; touched nodes are copied, so old trees never change. */
    static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        Object child = with(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            node = children(node).get(key);
        }
        return node;
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object element : (Collection<?>) value) {
                put(map, String.valueOf(i++), element);
            }
        } else {
            try {
                for (Field f : value.getClass().getFields()) {
                    if (isProperty(f.getModifiers())) {
                        put(map, name(f.getAnnotation(PropertyName.class), f.getName()), f.get(value));
                    }
                }
                for (Method m : value.getClass().getMethods()) {
                    String bean = beanName(m, m.getName().startsWith("is") ? "is" : "get", 0);
                    if (bean != null && m.getDeclaringClass() != Object.class) {
                        String key = name(m.getAnnotation(PropertyName.class), bean);
                        if (!map.containsKey(key)) {
                            put(map, key, m.invoke(value));
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                // This stub throws IllegalArgumentException for a value it cannot store, where
                // Firebase throws DatabaseException.
                throw new IllegalArgumentException("Cannot store " + value.getClass(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(TreeMap<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    private static boolean isProperty(int modifiers) {
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    private static String name(PropertyName annotation, String fallback) {
        return annotation != null ? annotation.value() : fallback;
    }

    /** The property name of a public accessor with that prefix and parameter count, or null. */
    private static String beanName(Method m, String prefix, int parameters) {
        String n = m.getName();
        if (!isProperty(m.getModifiers()) || !n.startsWith(prefix) || n.length() == prefix.length()
                || m.getParameterTypes().length != parameters) {
            return null;
        }
        return Character.toLowerCase(n.charAt(prefix.length())) + n.substring(prefix.length() + 1);
    }

    static Object fromStored(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (raw == Object.class) {
            return plain(node);
        }
        if (raw == String.class) {
            // This stub turns any stored value into text, so the Long 5 reads back as "5";
            // Firebase throws DatabaseException when a non-string value is read as a String.
            return String.valueOf(node);
        }
        if (raw == Integer.class || raw == int.class) {
            // This stub truncates without a range check, so a stored Long of 2^31 wraps to
            // -2147483648; Firebase throws when the value does not fit an int.
            return ((Number) node).intValue();
        }
        if (raw == Long.class || raw == long.class) {
            return ((Number) node).longValue();
        }
        if (raw == Double.class || raw == double.class) {
            return ((Number) node).doubleValue();
        }
        if (raw == Float.class || raw == float.class) {
            return ((Number) node).floatValue();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return node;
        }
        if (raw.isEnum()) {
            return enumValue(raw, (String) node);
        }
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            List<Object> list = new ArrayList<>();
            // This stub takes children in key order and drops gaps, so keys 0 and 2 give a
            // two-element list; Firebase puts null in the gap and gives three elements.
            for (Object element : children(node).values()) {
                list.add(fromStored(element, args != null ? args[0] : Object.class));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : children(node).entrySet()) {
                map.put(e.getKey(), fromStored(e.getValue(), args != null ? args[1] : Object.class));
            }
            return map;
        }
        return toPojo(children(node), raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class raw, String name) {
        return Enum.valueOf(raw, name);
    }

    /** Maps are returned as lists when their keys are exactly 0..n-1. */
    private static Object plain(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> map = children(node);
        // This stub gives a list only when the keys are exactly 0 to n-1. Firebase also gives a
        // list when every key is an integer and the largest key is below twice the key count, with
        // nulls in the gaps, so keys 0 and 2 give [a, null, c].
        boolean isList = map.lastKey().equals(String.valueOf(map.size() - 1)) && map.firstKey().equals("0");
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), plain(e.getValue()));
        }
        return isList ? new ArrayList<>(result.values()) : result;
    }

    private static Object toPojo(TreeMap<String, Object> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object pojo = constructor.newInstance();
            for (Field f : type.getFields()) {
                Object value = node.get(name(f.getAnnotation(PropertyName.class), f.getName()));
                if (isProperty(f.getModifiers()) && value != null) {
                    f.set(pojo, fromStored(value, f.getGenericType()));
                }
            }
            for (Method m : type.getMethods()) {
                String bean = beanName(m, "set", 1);
                Object value = bean == null ? null : node.get(name(m.getAnnotation(PropertyName.class), bean));
                if (value != null) {
                    m.invoke(pojo, fromStored(value, m.getGenericParameterTypes()[0]));
                }
            }
            return pojo;
        } catch (ReflectiveOperationException e) {
            // This stub also throws IllegalArgumentException here, where Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("Cannot read " + type, e);
        }
    }
}
