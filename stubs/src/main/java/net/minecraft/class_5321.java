// Stand-in for Minecraft's RegistryKey (intermediary class_5321): a registry's id plus a value's id, interned.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    /**
     * Interned keys are held strongly here for the life of the program; the game's map keeps them
     * only by weak values.
     */
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60656("root");

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> intern(class_2960 registry, class_2960 value) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
    }

    /** of(registry key, id) */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return intern(registry.value, id);
    }

    /** ofRegistry */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 id) {
        return intern(ROOT, id);
    }

    /** getValue */
    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
