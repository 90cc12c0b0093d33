// Stand-in for Minecraft's DataTracker (intermediary class_2945): an entity's tracked values by key.
package net.minecraft;

import java.util.*;

public class class_2945 {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Map<class_2940<?>, Object> values;

    private class_2945(Map<class_2940<?>, Object> values) { this.values = values; }

    /** Creates a key for the class; ids count on from the superclasses' keys. */
    public static <T> class_2940<T> method_12791(Class<?> owner, class_2941<T> handler) {
        synchronized (COUNTS) {
            // Minecraft rejects ids above 254 here, while this stub hands out any id the counter
            // reaches.
            int id = countFor(owner);
            COUNTS.put(owner, id + 1);
            return new class_2940<>(id, handler);
        }
    }

    private static int countFor(Class<?> c) {
        if (c == null || c == Object.class) return 0;
        Integer n = COUNTS.get(c);
        return n != null ? n : countFor(c.getSuperclass());
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unregistered tracked data " + key);
        return (T) values.get(key);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unregistered tracked data " + key);
        // Minecraft's set also flags a changed value as dirty and notifies the entity, while this
        // stub just stores it.
        values.put(key, value);
    }

    public static class class_9222 {
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {}

        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate id value for " + key);
            return this;
        }

        public class_2945 method_56916() { return new class_2945(values); }
    }
}
