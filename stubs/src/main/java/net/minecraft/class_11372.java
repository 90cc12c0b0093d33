// Stand-in for Minecraft's WriteView (intermediary class_11372): named values written by an entity when it is saved.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_11372 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public class_11372 method_71461(String key) {
        Object child = values.get(key);
        if (child instanceof class_11372 view) return view;
        class_11372 view = new class_11372();
        values.put(key, view);
        return view;
    }

    public void method_71463(String key, double value) { values.put(key, value); }

    public void method_71464(String key, float value) { values.put(key, value); }

    public void method_71465(String key, int value) { values.put(key, value); }

    public void method_71469(String key, String value) { values.put(key, value); }

    public void method_71472(String key, boolean value) { values.put(key, value); }

    /** A read view over what was written. */
    public class_11368 standinRead() { return new class_11368(values); }
}
