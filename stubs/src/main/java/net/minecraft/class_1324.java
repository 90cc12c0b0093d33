// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): base value plus modifiers by id.
package net.minecraft;

import java.util.*;
import java.util.function.Consumer;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Consumer<class_1324> updateCallback;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private final Set<class_2960> persistent = new HashSet<>();
    private double baseValue;
    private double value;
    private boolean dirty = true;

    public class_1324(class_6880<class_1320> attribute, Consumer<class_1324> updateCallback) {
        this.attribute = attribute;
        this.updateCallback = updateCallback;
        this.baseValue = attribute.comp_349().method_6169();
    }

    public double method_6201() { return baseValue; }

    public void method_6192(double baseValue) {
        // The new base value is clamped to the attribute's range here; Minecraft stores it
        // unclamped and clamps only the computed value, so an out-of-range base reads back
        // differently.
        double clamped = attribute.comp_349().method_6165(baseValue);
        if (clamped == this.baseValue) return;
        this.baseValue = clamped;
        onUpdate();
    }

    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }

    private void add(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onUpdate();
    }

    public void method_26835(class_1322 modifier) { add(modifier); }

    public void method_26837(class_1322 modifier) { add(modifier); persistent.add(modifier.comp_2447()); }

    public boolean method_6200(class_2960 id) {
        persistent.remove(id);
        if (modifiers.remove(id) == null) return false;
        onUpdate();
        return true;
    }

    public double method_6194() {
        if (dirty) {
            value = method_26840();
            dirty = false;
        }
        return value;
    }

    public double method_26840() {
        double base = baseValue;
        for (class_1322 m : modifiers.values())
            if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
        double result = base;
        for (class_1322 m : modifiers.values())
            if (m.comp_2450() == class_1322.class_1323.field_6330) result += base * m.comp_2449();
        for (class_1322 m : modifiers.values())
            if (m.comp_2450() == class_1322.class_1323.field_6331) result *= 1.0 + m.comp_2449();
        return attribute.comp_349().method_6165(result);
    }

    /** Copies base value and persistent modifiers from another instance (used when a player is copied). */
    public void standinCopyFrom(class_1324 other) {
        baseValue = other.baseValue;
        modifiers.clear();
        persistent.clear();
        for (class_2960 id : other.persistent) {
            modifiers.put(id, other.modifiers.get(id));
            persistent.add(id);
        }
        onUpdate();
    }

    private void onUpdate() {
        dirty = true;
        if (updateCallback != null) updateCallback.accept(this);
    }
}
