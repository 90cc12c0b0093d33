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

    /** The values as an NBT compound, the form in which the stand-in saves a player (a boolean becomes a byte). */
    public class_2487 standinToNbt() {
        class_2487 nbt = new class_2487();
        values.forEach((key, v) -> nbt.method_10566(key, v instanceof class_11372 view ? view.standinToNbt() : v instanceof String text ? new class_2519(text)
                : new class_2520.StandinNumber(v instanceof Boolean b ? (Number) (byte) (b ? 1 : 0) : (Number) v)));
        return nbt;
    }

    /** The values read back from such a compound (a byte is a boolean: the views write no other bytes). */
    public static class_11372 standinFromNbt(class_2487 nbt) {
        class_11372 view = new class_11372();
        for (String key : nbt.method_10541()) {
            class_2520 e = nbt.method_10580(key);
            view.values.put(key, e instanceof class_2487 c ? standinFromNbt(c) : e instanceof class_2519 text ? text.value()
                    : ((class_2520.StandinNumber) e).value() instanceof Byte b ? (Object) (b != 0) : ((class_2520.StandinNumber) e).value());
        }
        return view;
    }

    /** A read view over what was written. */
    public class_11368 standinRead() { return new class_11368(values); }
}
