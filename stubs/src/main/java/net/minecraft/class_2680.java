// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with its property values; one instance per combination.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isOf */
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /** isAir */
    public boolean method_26215() {
        return block.settings.air;
    }

    /** calcBlockBreakingDelta: the share of the block one tick of hitting breaks (0 when unbreakable); without the tool a block requires, a third as much. */
    public float standinBreakingDelta(class_1657 player) {
        if (block.settings.hardness < 0.0F) return 0.0F;
        return player.method_7351(this) / block.settings.hardness / (standinHarvests(player) ? 30 : 100);
    }

    /** canHarvest: a block that requires a tool only with one in hand whose mineable tag holds it (it mines faster than a hand). */
    public boolean standinHarvests(class_1657 player) {
        return !block.settings.toolRequired || player.method_6047().method_7924(this) > 1.0F;
    }

    /** isIn */
    public boolean method_26164(class_6862<class_2248> tag) {
        return class_7923.field_41175.method_47983(block).method_40220(tag);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /** with */
    public <T extends Comparable<T>> class_2680 method_11657(class_2769<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.state(next);
    }

    /** hasBlockEntity */
    public boolean method_31709() {
        return block instanceof class_2343;
    }

    /** canPlaceAt */
    public boolean method_26184(class_1937 world, class_2338 pos) {
        return block.method_9558(this, world, pos);
    }

    /** isSolidBlock: a full opaque block */
    public boolean method_26212(class_1922 world, class_2338 pos) {
        return block.settings.opaque && block.settings.collidable && !block.settings.air;
    }

    /** createScreenHandlerFactory */
    public class_3908 method_26196(class_1937 world, class_2338 pos) {
        return block.method_17454(this, world, pos);
    }

    /** hasRandomTicks */
    public boolean method_26229() {
        return block.method_9542(this);
    }

    /** randomTick */
    public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
        block.method_9514(this, world, pos, random);
    }

    /** onUse */
    public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) {
        return block.method_55766(this, world, hit.method_17777(), player, hit);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
