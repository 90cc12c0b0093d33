// Stand-in for Minecraft's ReadView (intermediary class_11368): named values read back into an entity; missing keys give the default.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public class class_11368 {
    private final Map<String, Object> values;

    class_11368(Map<String, Object> values) { this.values = values; }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object v = values.get(key);
        // Only a value of exactly the requested class counts. An Integer read as a double gives
        // the fallback here, whereas Minecraft's NBT-backed view converts between number types.
        return type.isInstance(v) ? type.cast(v) : fallback;
    }

    public double method_71422(String key, double fallback) { return get(key, Double.class, fallback); }

    public float method_71423(String key, float fallback) { return get(key, Float.class, fallback); }

    public int method_71424(String key, int fallback) { return get(key, Integer.class, fallback); }

    public String method_71428(String key, String fallback) { return get(key, String.class, fallback); }

    public boolean method_71433(String key, boolean fallback) { return get(key, Boolean.class, fallback); }

    public Optional<String> method_71441(String key) { return Optional.ofNullable(get(key, String.class, null)); }

    public class_11368 method_71434(String key) {
        class_11372 child = get(key, class_11372.class, null);
        return new class_11368(child == null ? Map.of() : child.values);
    }
}
