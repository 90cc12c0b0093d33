// Stand-in for Minecraft's ItemEnchantmentsComponent (intermediary class_9304): enchantments and levels on a stack.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_9304 {
    /** DEFAULT */
    public static final class_9304 field_49385 = new class_9304(Map.of());

    final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    /** getEnchantments */
    public Set<class_6880<class_1887>> method_57534() {
        return levels.keySet();
    }

    /** getLevel: 0 when absent */
    public int method_57536(class_6880<class_1887> enchantment) {
        Integer level = levels.get(enchantment);
        if (level != null) {
            return level;
        }
        // This falls back to matching by registry key when the entry object differs, while
        // Minecraft looks the entry up directly.
        for (Map.Entry<class_6880<class_1887>, Integer> e : levels.entrySet()) {
            if (sameKey(e.getKey(), enchantment)) {
                return e.getValue();
            }
        }
        return 0;
    }

    static boolean sameKey(class_6880<class_1887> a, class_6880<class_1887> b) {
        return a.method_40230().isPresent() && a.method_40230().equals(b.method_40230());
    }

    /** isEmpty */
    public boolean method_57543() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "Enchantments" + levels;
    }

    /** ItemEnchantmentsComponent.Builder */
    public static final class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();

        public class_9305(class_9304 from) {
            levels.putAll(from.levels);
        }

        private class_6880<class_1887> existing(class_6880<class_1887> enchantment) {
            for (class_6880<class_1887> e : levels.keySet()) {
                // Entries with the same registry key merge into one map key here, which
                // Minecraft's builder does not do.
                if (e.equals(enchantment) || sameKey(e, enchantment)) {
                    return e;
                }
            }
            return enchantment;
        }

        /** set: a level of 0 or less removes it */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            class_6880<class_1887> key = existing(enchantment);
            if (level <= 0) {
                levels.remove(key);
            } else {
                levels.put(key, Math.min(level, 255));
            }
        }

        /** add: keeps the higher level */
        public void method_57550(class_6880<class_1887> enchantment, int level) {
            class_6880<class_1887> key = existing(enchantment);
            method_57547(key, Math.max(level, levels.getOrDefault(key, 0)));
        }

        /** build */
        public class_9304 method_57549() {
            return new class_9304(levels);
        }
    }
}
