// Stand-in for Minecraft's MobEntity (intermediary class_1308): target, goals, plain navigation and look control, equipment drops, despawning.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1308 extends class_1309 {
    protected int field_6194;
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    private final class_1408 navigation = new class_1408(this);
    private final class_1333 lookControl = new class_1333(this);
    private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
    private class_1309 target;
    private boolean persistent;
    private boolean canPickUpLoot;
    private boolean equipmentDropped;
    private int ambientSoundChance;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        if (world != null && !world.method_8608()) {
            method_5959();
        }
    }

    /** createMobAttributes: living attributes plus a follow range of 16. */
    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0);
    }

    protected void method_5959() {
    }

    /** Ticks the target selector, goals, navigation, mobTick and look control on the server. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_73183() instanceof class_3218 world) || !method_5805()) {
            return;
        }
        // Only the far-player case exists here; the game also discards mobs that are not allowed
        // in Peaceful and despawns some at random beyond 32 blocks.
        checkDespawn(world);
        if (method_31481()) {
            return;
        }
        if (field_5974.method_43048(1000) < ambientSoundChance++) {
            ambientSoundChance = -80;
            class_3414 sound = method_5994();
            if (sound != null) {
                method_5783(sound, 1.0F, 1.0F);
            }
        }
        // The game also ticks the move and jump controls in this sequence, which this stub leaves
        // out.
        field_6185.standinTick();
        field_6201.standinTick();
        navigation.standinTick();
        method_5958(world);
        lookControl.standinTick();
    }

    protected void method_5958(class_3218 world) {
    }

    private void checkDespawn(class_3218 world) {
        if (method_5947()) {
            return;
        }
        double closest = Double.MAX_VALUE;
        for (class_1657 player : world.method_18456()) {
            closest = Math.min(closest, method_5858(player));
        }
        if (closest != Double.MAX_VALUE && closest > 128.0 * 128.0 && method_5974(closest)) {
            method_31472();
        }
    }

    public boolean method_5974(double distanceSquared) {
        return true;
    }

    public void method_5971() {
        persistent = true;
    }

    public boolean method_5947() {
        return persistent;
    }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData) {
        method_5964(method_59922(), difficulty);
        return entityData;
    }

    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public class_1333 method_5988() {
        return lookControl;
    }

    /** lookAtEntity: turns yaw and pitch toward the entity, by at most the given degrees. */
    public void method_5951(class_1297 entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.method_23317() - method_23317();
        double dz = entity.method_23321() - method_23321();
        double dy = entity.method_23320() - method_23320();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        method_36457(turn(method_36455(), pitch, maxPitchChange));
        method_36456(turn(method_36454(), yaw, maxYawChange));
        field_6241 = method_36454();
    }

    private static float turn(float from, float to, float max) {
        float delta = to - from;
        delta -= (float) Math.floor((delta + 180.0F) / 360.0F) * 360.0F;
        return from + Math.max(-max, Math.min(max, delta));
    }

    /** tryAttack: hits the target with this mob's attack damage. */
    public boolean method_6121(class_3218 world, class_1297 target) {
        // Only the attack damage attribute counts here; the game also adds enchantment damage and
        // knockback to the hit.
        float damage = method_5996(class_5134.field_23721) == null ? 0.0F : (float) method_45325(class_5134.field_23721);
        boolean hit = target.method_64397(world, world.method_48963().method_48812(this), damage);
        if (hit) {
            method_59928();
        }
        return hit;
    }

    protected void method_59928() {
    }

    protected class_3414 method_5994() {
        return null;
    }

    public void method_5952(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void method_5946(class_1304 slot, float chance) {
        dropChances.put(slot, chance);
    }

    public void method_7217(boolean baby) {
    }

    @Override
    protected int standinExperienceToDrop(class_3218 world) {
        return field_6194;
    }

    /** onDeath, then (once, on the server, when a player killed it) the equipment by its drop chances. */
    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // A player kill is required here; in the game a drop chance above 1 drops the item
        // whatever killed the mob, and Looting raises the chances.
        if (equipmentDropped || !(method_73183() instanceof class_3218 world) || !(source.method_5529() instanceof class_1657)) {
            return;
        }
        equipmentDropped = true;
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960() && field_5974.method_43057() < dropChances.getOrDefault(slot, 0.085F)) {
                method_5775(world, stack.method_7972());
                method_5673(slot, class_1799.field_8037);
            }
        }
    }
}
