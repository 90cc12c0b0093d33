// Stand-in for Minecraft's Registry (intermediary class_2378): ids <-> values, with keys, raw ids, entries and tags.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends class_2359<T>, class_7225.class_7226<T> {
    /** register(registry, id, value) */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.method_46765(), id), value);
    }

    /** register(registry, key, value) */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        ((class_2370<V>) registry).standinAdd(key, value);
        return value;
    }

    /** registerReference */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return ((class_2370<T>) registry).standinAdd(class_5321.method_29179(registry.method_46765(), id), value);
    }

    @Override
    class_5321<? extends class_2378<T>> method_46765();

    /** getId: null when the value is not registered */
    class_2960 method_10221(T value);

    /** getKey(value) */
    Optional<class_5321<T>> method_29113(T value);

    /** get(id): null (or the default for a defaulted registry) when absent */
    T method_10223(class_2960 id);

    /** get(key) */
    T method_29107(class_5321<T> key);

    /** containsId */
    boolean method_10250(class_2960 id);

    /** getIds */
    Set<class_2960> method_10235();

    /** stream of values */
    Stream<T> method_10220();

    /** getEntry(value) */
    class_6880<T> method_47983(T value);

    /** getEntry(rawId) */
    Optional<class_6880.class_6883<T>> method_40265(int rawId);

    /** getIndexedEntries */
    class_2359<class_6880<T>> method_40295();
}
