// Stand-in for the Firebase Realtime Database object mapper: POJOs to and from the JSON tree, honouring @PropertyName and @Exclude.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClassMapper {

    /** Converts a value that the app writes into maps, lists and primitives. */
    @SuppressWarnings("unchecked")
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Number) return LocalTree.normalize((Number) o);
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), serialize(e.getValue()));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object x : (Collection<Object>) o) out.add(serialize(x));
            return out;
        }
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        Map<String, Object> out = new LinkedHashMap<>();
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String bean = getterBean(m);
                if (bean == null || m.isAnnotationPresent(Exclude.class)) continue;
                String key = nameOf(m.getAnnotation(PropertyName.class), bean);
                if (out.containsKey(key)) continue;
                Field f = field(o.getClass(), bean);
                if (f != null && f.isAnnotationPresent(Exclude.class)) continue;
                try {
                    m.setAccessible(true);
                    out.put(key, serialize(m.invoke(o)));
                } catch (Exception e) {
                    throw new DatabaseException("Could not read property " + key + ": " + e);
                }
            }
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                String key = nameOf(f.getAnnotation(PropertyName.class), f.getName());
                if (out.containsKey(key)) continue;
                try {
                    out.put(key, serialize(f.get(o)));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Could not read field " + key);
                }
            }
        }
        return out;
    }

    private static String nameOf(PropertyName p, String fallback) {
        return p != null ? p.value() : fallback;
    }

    private static String getterBean(Method m) {
        int mod = m.getModifiers();
        if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.getParameterTypes().length != 0 || m.getReturnType() == void.class) return null;
        if (m.isBridge() || m.isSynthetic()) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3 && !n.equals("getClass")) return decap(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) return decap(n.substring(2));
        return null;
    }

    private static String decap(String s) {
        return s.length() > 1 && Character.isUpperCase(s.charAt(1)) ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try { return c.getDeclaredField(name); } catch (NoSuchFieldException ignored) { }
        }
        return null;
    }

    /** Converts a stored value into the class asked for. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object v, Class<T> cls) {
        if (v == null) return null;
        if (cls == Object.class) return (T) plain(v);
        if (cls == String.class) {
            if (v instanceof String) return (T) v;
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to String");
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (v instanceof Boolean) return (T) v;
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to boolean");
        }
        if (Number.class.isAssignableFrom(box(cls))) {
            if (!(v instanceof Number)) throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + cls.getSimpleName());
            Number n = (Number) v;
            Class<?> b = box(cls);
            // Values outside the target range wrap through intValue or longValue here, unlike
            // Firebase, which throws for a number outside the 32-bit range.
            if (b == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (b == Long.class) return (T) Long.valueOf(n.longValue());
            if (b == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (b == Float.class) return (T) Float.valueOf(n.floatValue());
            if (b == Short.class) return (T) Short.valueOf(n.shortValue());
            if (b == Byte.class) return (T) Byte.valueOf(n.byteValue());
            return (T) n;
        }
        // An unknown constant name throws IllegalArgumentException from Enum.valueOf here, unlike
        // Firebase, which reports it as a DatabaseException saying the enum value could not be
        // found.
        if (cls.isEnum()) return (T) Enum.valueOf((Class) cls, v.toString());
        if (Map.class.isAssignableFrom(cls) || List.class.isAssignableFrom(cls)) return (T) plain(v);
        if (!(v instanceof Map)) throw new DatabaseException("Can't convert object of type " + v.getClass().getName() + " to type " + cls.getName());
        T obj;
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) setProperty(obj, e.getKey(), e.getValue());
        return obj;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == boolean.class) return Boolean.class;
        return c;
    }

    /** Finds the setter, field, or (for a getter-only property) the field behind the getter, for a stored key. */
    private static void setProperty(Object obj, String key, Object value) {
        Class<?> cls = obj.getClass();
        try {
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterTypes().length != 1 || !m.getName().startsWith("set") || m.isAnnotationPresent(Exclude.class)
                            || Modifier.isStatic(m.getModifiers())) continue;
                    if (key.equals(nameOf(m.getAnnotation(PropertyName.class), decap(m.getName().substring(3))))) {
                        m.setAccessible(true);
                        m.invoke(obj, convert(value, m.getParameterTypes()[0]));
                        return;
                    }
                }
            }
            String bean = key;
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    String b = getterBean(m);
                    if (b != null && m.getAnnotation(PropertyName.class) != null && key.equals(m.getAnnotation(PropertyName.class).value())) bean = b;
                }
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(PropertyName.class) && key.equals(f.getAnnotation(PropertyName.class).value())) bean = f.getName();
                }
            }
            Field f = field(cls, bean);
            // A key with no matching setter or field is dropped silently in this stub, unlike
            // Firebase, which logs a warning that no setter or field was found.
            if (f == null || Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) return;
            f.setAccessible(true);
            Object conv = convert(value, f.getType());
            if (conv == null && f.getType().isPrimitive()) return;
            f.set(obj, conv);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException("Could not set property " + key + " of " + cls.getName() + ": " + e);
        }
    }

    /** A stored value as the app sees it from getValue(): HashMap, Long, Double, String or Boolean. */
    @SuppressWarnings("unchecked")
    static Object plain(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), plain(e.getValue()));
            return out;
        }
        return v;
    }
}
