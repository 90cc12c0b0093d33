/*
 * Holds an unchanging record of a player's health, absorption, display name, the stack in every
 * equipment slot and their active status effects. capture builds it, and the double reads it.
 * Stacks are copied with method_7972 and effects with the class_1293 copy constructor, both when
 * captured and on every read. Neither the player nor a reader can then change the stored state
 * through a shared object.
 */
package heritage.consumable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class GlassDoubleSnapshot {
    private final float health;
    private final float absorption;
    private final class_2561 displayName;
    private final Map<class_1304, class_1799> equipment;
    private final List<class_1293> effects;

    private GlassDoubleSnapshot(float health, float absorption, class_2561 displayName, Map<class_1304, class_1799> equipment, List<class_1293> effects) {
        this.health = health;
        this.absorption = absorption;
        this.displayName = displayName;
        this.equipment = equipment;
        this.effects = effects;
    }

    public static GlassDoubleSnapshot capture(class_1657 player) {
        Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
        for (class_1304 slot : class_1304.values()) {
            // Every slot gets an entry, empty slots included, so a later read returns that slot's
            // state rather than the default.
            equipment.put(slot, player.method_6118(slot).method_7972());
        }
        List<class_1293> effects = new ArrayList<>();
        for (class_1293 effect : player.method_6026()) {
            effects.add(new class_1293(effect));
        }
        return new GlassDoubleSnapshot(player.method_6032(), player.method_6067(), player.method_5476(), equipment, effects);
    }

    public float health() {
        return health;
    }

    public float absorption() {
        return absorption;
    }

    public class_2561 displayName() {
        return displayName;
    }

    public class_1799 equipment(class_1304 slot) {
        // A fresh copy per call, so a caller may change or equip the stack it gets without
        // affecting later reads.
        return equipment.getOrDefault(slot, class_1799.field_8037).method_7972();
    }

    public List<class_1293> effects() {
        // Each call builds new effect instances, so applying them to an entity cannot alter the
        // stored list.
        List<class_1293> copy = new ArrayList<>();
        for (class_1293 effect : effects) {
            copy.add(new class_1293(effect));
        }
        return copy;
    }
}
