/*
 * Defines a short-lived double built from a GlassDoubleSnapshot. copyFromSnapshot copies its
 * health, absorption, name, six equipment slots and effects, then ends by calling
 * setWalkDirection, which fixes a horizontal walk vector and heading. Each method_5958 call runs
 * the superclass step and then tickLifetimeAndWalk. That counts lifeTicks down from 140, calls
 * method_31472 at zero, and otherwise overwrites horizontal velocity with walkX and walkZ.
 * Incoming damage is tripled. lifeTicks and the walk vector are saved and reloaded under matching
 * keys.
 */
package heritage.entity;

import heritage.consumable.GlassDoubleSnapshot;
import heritage.util.MCCompat;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

public class GlassDoubleEntity extends class_1642 {
    /**
     * 7 × 20 = 140. This is the starting count and also the upper clamp when lifeTicks is loaded.
     */
    public static final int LIFETIME_TICKS = 7 * 20;

    /**
     * Applied in method_64397, so a hit of 4 reaches the superclass as 12.
     */
    private static final float DAMAGE_TAKEN_MULTIPLIER = 3.0f;

    /**
     * Decremented once per tickLifetimeAndWalk call, so a fresh double gets 140 calls before
     * method_31472 runs.
     */
    private int lifeTicks = LIFETIME_TICKS;
    /**
     * Only setWalkDirection and loading assign these. Until then they stay 0, so the double gets
     * no horizontal velocity.
     */
    private double walkX = 0.0d;
    private double walkZ = 0.0d;

    public GlassDoubleEntity(class_1299<? extends GlassDoubleEntity> entityType, class_1937 world) {
        super(entityType, world);
        method_5952(false);
        field_6194 = 0;
    }

    /**
     * Starts from the class_1642 base set and uses 20 for field_23716, the attribute
     * copyFromSnapshot later overwrites with the snapshot health. Six other attributes get 0.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1642.method_26940()
                .method_26868(class_5134.field_23716, 20.0d)
                .method_26868(class_5134.field_23719, 0.0d)
                .method_26868(class_5134.field_23717, 0.0d)
                .method_26868(class_5134.field_23721, 0.0d)
                .method_26868(class_5134.field_23724, 0.0d)
                .method_26868(class_5134.field_23725, 0.0d)
                .method_26868(class_5134.field_23718, 0.0d);
    }

    public void copyFromSnapshot(GlassDoubleSnapshot snapshot, class_243 walkDirection, float fallbackYaw) {
        // The floor of 1 means a snapshot health of 0 or below yields a double with 1, not a zero
        // value.
        double maxHealth = Math.max(1.0d, snapshot.health());
        class_1324 health = method_5996(class_5134.field_23716);
        if (health != null) {
            health.method_6192(Math.max(1.0d, maxHealth));
        }
        // Applied after the attribute base is raised, so the new maximum is already in place when
        // this value is set.
        method_6033((float) maxHealth);
        method_6073(snapshot.absorption());
        method_5665(class_2561.method_43469("entity.heritage.glass_double", new Object[]{snapshot.displayName()}));
        method_5880(false);
        // Each slot goes through copyEquipment, which also gives the slot a 0 value via
        // method_5946.
        copyEquipment(snapshot, class_1304.field_6169);
        copyEquipment(snapshot, class_1304.field_6174);
        copyEquipment(snapshot, class_1304.field_6172);
        copyEquipment(snapshot, class_1304.field_6166);
        copyEquipment(snapshot, class_1304.field_6173);
        copyEquipment(snapshot, class_1304.field_6171);

        // Effects are added in the snapshot's list order. The walk direction is set last, after
        // name and gear.
        for (class_1293 effect : snapshot.effects()) {
            method_6092(effect);
        }
        setWalkDirection(walkDirection, fallbackYaw);
    }

    /**
     * Flattens direction onto X and Z. If the squared length is under 5e-4 (length about 0.022),
     * it substitutes a vector of length 0.13 along fallbackYaw, converted from degrees to radians.
     * Vectors longer than 0.18 are rescaled to 0.18, so (0.3, 0, 0.4), length 0.5, becomes (0.108,
     * 0, 0.144).
     */
    public void setWalkDirection(class_243 direction, float fallbackYaw) {
        class_243 horizontal = new class_243(direction.field_1352, 0.0d, direction.field_1350);
        if (horizontal.method_1027() < 5.0e-4d) {
            float yaw = fallbackYaw * 0.017453292F;
            horizontal = new class_243(-class_3532.method_15374(yaw), 0.0d, class_3532.method_15362(yaw)).method_1021(0.13d);
        }
        if (horizontal.method_1033() > 0.18d) {
            horizontal = horizontal.method_1029().method_1021(0.18d);
        }
        walkX = horizontal.field_1352;
        walkZ = horizontal.field_1350;
        if (horizontal.method_1027() > 1.0e-4d) {
            // Converts the vector to a yaw in degrees and shifts it by -90. For (0.108, 0.144),
            // atan2 gives 53.13, so the yaw is -36.87. field_6283 and field_6241 are then copied
            // from method_36454 so all three agree.
            float yaw = (float) (Math.atan2(horizontal.field_1350, horizontal.field_1352) * 57.29577951308232d) - 90.0f;
            method_36456(yaw);
            field_6283 = method_36454();
            field_6241 = method_36454();
        }
    }

    /**
     * Empty body, so nothing from the superclass version runs.
     */
    @Override
    protected void method_5959() {
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        return entityData;
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        tickLifetimeAndWalk();
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return super.method_64397(world, source, amount * DAMAGE_TAKEN_MULTIPLIER);
    }

    @Override
    protected void method_16077(class_3218 world, class_1282 damageSource, boolean causedByPlayer) {
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        super.method_6078(damageSource);
        // Same call tickLifetimeAndWalk makes on expiry, made right after the superclass handles
        // method_6078.
        method_31472();
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        // These keys must match the ones read in method_5749.
        view.method_71465("GlassDoubleLifeTicks", lifeTicks);
        view.method_71463("GlassDoubleWalkX", walkX);
        view.method_71463("GlassDoubleWalkZ", walkZ);
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // Clamped to 0..140, so a stored 500 becomes 140, and a missing key defaults to the full
        // 140.
        lifeTicks = class_3532.method_15340(view.method_71424("GlassDoubleLifeTicks", LIFETIME_TICKS), 0, LIFETIME_TICKS);
        // A missing key leaves the double with no horizontal walk.
        walkX = view.method_71422("GlassDoubleWalkX", 0.0d);
        walkZ = view.method_71422("GlassDoubleWalkZ", 0.0d);
    }

    // Counts down the lifetime and keeps the double walking in its fixed direction.
    private void tickLifetimeAndWalk() {
        // Once method_31481 is true, returns early and leaves lifeTicks and velocity untouched.
        if (method_31481()) {
            return;
        }
        lifeTicks--;
        // Testing with <= also covers a loaded 0, which drops to -1 and ends at once.
        if (lifeTicks <= 0) {
            method_31472();
            return;
        }
        class_243 velocity = method_18798();
        // Only X and Z are replaced. The current Y component from method_18798 is kept.
        method_18800(walkX, velocity.field_1351, walkZ);
        MCCompat.markVelocityDirty(this);
        field_6017 = 0.0d;
    }

    /**
     * Puts the snapshot's stack for this slot into the same slot and sets that slot's method_5946
     * value to 0.
     */
    private void copyEquipment(GlassDoubleSnapshot snapshot, class_1304 slot) {
        class_1799 copy = snapshot.equipment(slot);
        method_5673(slot, copy);
        method_5946(slot, 0.0f);
    }
}
