// Stand-in for Minecraft's ComponentMap (intermediary class_9323) and its Builder: an immutable map of components.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9323 {
    final Map<class_9331<?>, Object> values;

    private class_9323(Map<class_9331<?>, Object> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** builder */
    public static class_9324 method_57827() {
        return new class_9324();
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_57829(class_9331<? extends T> type) {
        return (T) values.get(type);
    }

    /** contains */
    public boolean method_57832(class_9331<?> type) {
        return values.containsKey(type);
    }

    /** ComponentMap.Builder */
    public static final class class_9324 {
        private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

        /** add; a null value removes the component */
        public <T> class_9324 method_57840(class_9331<T> type, T value) {
            if (value == null) {
                values.remove(type);
            } else {
                values.put(type, value);
            }
            return this;
        }

        /** addAll */
        public class_9324 method_57838(class_9323 map) {
            values.putAll(map.values);
            return this;
        }

        /** build */
        public class_9323 method_57839() {
            return new class_9323(new LinkedHashMap<>(values));
        }
    }
}
