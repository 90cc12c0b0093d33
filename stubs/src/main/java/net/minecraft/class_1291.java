// Stand-in for Minecraft's StatusEffect (intermediary class_1291): category, colour, attribute modifiers while active, per-tick work.
package net.minecraft;

import java.util.*;

public class class_1291 {
    private final class_4081 category;
    private final int color;
    private final Map<class_6880<class_1320>, List<Modifier>> modifiers = new LinkedHashMap<>();

    private record Modifier(class_2960 id, double amount, class_1322.class_1323 operation) {}

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }

    public class_4081 method_18792() { return category; }

    public int method_5556() { return color; }

    public boolean method_5573() { return false; }

    public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
        modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(new Modifier(id, amount, operation));
        return this;
    }

    /** Whether the effect's update runs this tick; the base effect has no per-tick work. */
    public boolean method_5552(int duration, int amplifier) { return false; }

    /** Per-tick work; returns false when the effect should end now. */
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) { return true; }

    public void method_5555(class_5131 attributes, int amplifier) {
        modifiers.forEach((attribute, list) -> {
            class_1324 instance = attributes.method_45329(attribute);
            if (instance == null) return;
            for (Modifier m : list) {
                instance.method_6200(m.id());
                instance.method_26837(new class_1322(m.id(), m.amount() * (amplifier + 1), m.operation()));
            }
        });
    }

    public void method_5562(class_5131 attributes) {
        modifiers.forEach((attribute, list) -> {
            class_1324 instance = attributes.method_45329(attribute);
            if (instance != null) for (Modifier m : list) instance.method_6200(m.id());
        });
    }
}
