/*
 * Implements a crossbow-style item that loads after a fixed hold and then fires one arrow at a set
 * damage. Using it while the load component field_49649 holds a projectile fires it and resets the
 * component; otherwise it starts a hold, during which method_7852 plays a midpoint sound and
 * method_7840 loads a projectile once the hold reaches getReloadTicks. Reload time shrinks with
 * the field_9098 level and a draw-speed talent, and grows under the freeze slow penalty.
 * method_57344 builds the arrow, and method_7888 keeps a short effect on a holder.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.ModEntities;
import heritage.api.ProjectileEnchantmentFlags;
import heritage.cult.CultEquipmentHelper;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.mixin.PersistentProjectileEntityAccessor;
import heritage.talents.one.CapstoneArrowUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

public class HeavenlyGustCrossbowItem extends class_1764 {
    /**
     * Damage one shot aims for before the cult multiplier and ranged power; method_57344 divides
     * it by 3.15, the launch speed set in method_7836.
     */
    public static final float SHOT_DAMAGE = 15.0f;

    /**
     * Hold length before enchantment; each field_9098 level removes 5 ticks, so levels 0 to 3 give
     * 25, 20, 15 and 10, and level 5 or more is clamped to 1 tick by getReloadTicks.
     */
    private static final int RELOAD_TICKS = 25;
    private static final int QUICK_CHARGE_TICK_REDUCTION = 5;
    /**
     * Identifier of the modifier that removeReloadMoveFreedom strips from attribute field_23719.
     */
    private static final class_2960 RELOAD_MOVE_ID = class_2960.method_60655("heritage", "heavenly_gust_crossbow_reload_move");
    /**
     * Length of the field_5904 effect applyHeldSpeed grants; it is reapplied from method_7888
     * while the stack sits in a hand slot.
     */
    private static final int HELD_SPEED_DURATION_TICKS = 12;

    /**
     * Stack size is forced to 1, and field_49649 defaults to field_49298, the same value a shot
     * resets it to.
     */
    public HeavenlyGustCrossbowItem(class_1792.class_1793 settings) {
        super(settings
                .method_7889(1)
                .method_61649(15)
                .method_57349(class_9334.field_49649, class_9278.field_49298));
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // Large max-use duration lets players hold charge as long as they want.
        return 72000;
    }

    /**
     * Fires when the stack is loaded, otherwise begins a hold; both branches return field_21466.
     */
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (class_1764.method_7781(stack)) {
            if (!world.method_8608()) {
                // A talent bonus raises the launch speed, e.g. a bonus of 0.2 gives 3.15 × 1.2 =
                // 3.78, which also raises hit damage because method_57344 divides only by 3.15.
                float speed = 3.15F;
                if (user instanceof class_3222 sp)
                    speed *= 1.0f + OneTalentBonuses.getArrowSpeedBonus(sp);
                // Firing and the reset happen only on the server; the sound below plays on both
                // sides.
                method_7777(world, user, hand, stack, speed, 0.0F, null);
                // Without this reset the next use would find the stack still loaded and fire again
                // instead of reloading.
                stack.method_57379(class_9334.field_49649, class_9278.field_49298);
            }
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    MCCompat.sound(class_3417.field_15187), class_3419.field_15248, 1.0F, 1.0F);
            return class_1269.field_21466;
        }

        // Starts the hold; method_7852 and method_7840 derive progress from the remaining use
        // ticks.
        user.method_6019(hand);
        if (!world.method_8608()) {
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    MCCompat.sound(class_3417.field_14765), class_3419.field_15248, 0.9F, 1.0F);
        }
        return class_1269.field_21466;
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        // Ticks held so far, measured against the 72000 duration, so the first call of a new hold
        // gives 0.
        int usedTicks = method_7881(stack, user) - remainingUseTicks;
        int reloadTicks = getReloadTicks(stack, user);
        // Plays only on the tick equal to the integer half, e.g. tick 12 for a 25-tick reload.
        if (usedTicks == reloadTicks / 2) {
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    MCCompat.sound(class_3417.field_14860), class_3419.field_15248, 0.8F, 1.0F);
        }
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        // Runs before every return, so the modifier is stripped on any release.
        removeReloadMoveFreedom(user);

        // Returning false here leaves an already loaded stack as it is.
        if (class_1764.method_7781(stack))
            return false;

        int usedTicks = method_7881(stack, user) - remainingUseTicks;
        // Releasing early loads nothing; with field_9098 level 1 a release at 19 ticks fails and
        // at 20 succeeds.
        if (usedTicks < getReloadTicks(stack, user))
            return false;

        class_1799 inventoryAmmo = class_1799.field_8037;
        if (user instanceof class_1657 player)
            inventoryAmmo = player.method_18808(stack);
        // With no ammo found, a new stack of field_8107 is loaded, so a long enough hold always
        // loads; otherwise method_46651(1) builds the projectile from the found ammo.
        class_1799 projectileStack = inventoryAmmo.method_7960() ? class_1802.field_8107.method_7854() : inventoryAmmo.method_46651(1);
        stack.method_57379(class_9334.field_49649, class_9278.method_57439(projectileStack));

        if (user instanceof class_3222 serverPlayer) {
            // Ammo is spent only for server players whose field_7477 is false, when ammo was found
            // and the capstone check does not keep it; any other user loads without spending.
            if (!serverPlayer.method_31549().field_7477
                    && !inventoryAmmo.method_7960()
                    && !CapstoneArrowUtil.shouldPreserveArrow(serverPlayer, inventoryAmmo)) {
                inventoryAmmo.method_7934(1);
                serverPlayer.method_31548().method_5431();
                serverPlayer.field_7498.method_7623();
            }
        }

        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                MCCompat.sound(class_3417.field_14626), class_3419.field_15248, 1.0F, 1.0F);
        return true;
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 world, class_1297 entity, class_1304 slot) {
        // Only living entities get the extra handling after the inherited tick.
        super.method_7888(stack, world, entity, slot);
        if (!(entity instanceof class_1309 living)) {
            return;
        }

        // Strips the modifier on each call whatever the slot.
        removeReloadMoveFreedom(living);
        // Only the two hand slots count as held; other slots grant no effect.
        boolean held = slot == class_1304.field_6173 || slot == class_1304.field_6171;
        if (held) {
            applyHeldSpeed(living);
        }
    }

    /**
     * Reload time, never below 1. Example: field_9098 level 1 gives 20; a draw bonus of 0.25 gives
     * round(20 / 1.25) = 16; a freeze slow of 0.5 then gives round(16 / 0.5) = 32. The 0.01 floor
     * caps a slow of 1 or more at 100 times the time; both adjustments apply only to server
     * players.
     */
    private static int getReloadTicks(class_1799 stack, class_1309 user) {
        int quickChargeLevel = HeritageEnchantmentEffects.getLevel(stack, class_1893.field_9098);
        int reloadTicks = Math.max(1, RELOAD_TICKS - QUICK_CHARGE_TICK_REDUCTION * quickChargeLevel);
        if (user instanceof class_3222 serverPlayer) {
            float bonus = OneTalentBonuses.getClassAttackDrawSpeedBonus(serverPlayer);
            if (bonus > 0.0f) reloadTicks = Math.max(1, Math.round(reloadTicks / (1.0f + bonus)));
            // Freeze slow lengthens draw time: dividing by (1 - slow) makes a stronger slow mean a longer hold.
            float freezeSlow = HeritageEnchantmentEffects.getFreezeSlowPenalty(serverPlayer);
            if (freezeSlow > 0.0f) reloadTicks = Math.max(1, Math.round(reloadTicks / Math.max(0.01f, 1.0f - freezeSlow)));
        }
        return reloadTicks;
    }

    /**
     * Leaves an existing field_5904 effect alone when its amplifier is above 0, or when it is 0
     * and lasts more than 12 ticks; otherwise it applies a fresh level-0 effect of 12 ticks, so a
     * longer or stronger one is never cut short.
     */
    private static void applyHeldSpeed(class_1309 user) {
        class_1293 current = user.method_6112(class_1294.field_5904);
        if (current != null && current.method_5578() > 0) {
            return;
        }
        if (current != null && current.method_5578() == 0 && current.method_5584() > HELD_SPEED_DURATION_TICKS) {
            return;
        }

        user.method_6092(new class_1293(class_1294.field_5904, HELD_SPEED_DURATION_TICKS, 0, false, false, true));
    }

    /**
     * Does nothing when the entity has no field_23719 attribute.
     */
    private static void removeReloadMoveFreedom(class_1309 user) {
        class_1324 attr = user.method_5996(class_5134.field_23719);
        if (attr == null) return;
        attr.method_6200(RELOAD_MOVE_ID);
    }

    @Override
    protected class_1676 method_57344(class_1937 world, class_1309 shooter, class_1799 weaponStack, class_1799 projectileStack, boolean critical) {
        // The cult multiplier and enchantment power scale the 15 base. The stored base is 15 / 3.15
        // ≈ 4.76, so a shot at speed 3.15 lands near 15.
        float shotDamage = HeritageEnchantmentEffects.applyModRangedPower(weaponStack, SHOT_DAMAGE * CultEquipmentHelper.weaponBaseAttackMultiplier(weaponStack));
        // With a cult multiplier of 1.2 and no power change, shotDamage is 15 × 1.2 = 18 and the
        // stored base is 18 / 3.15 ≈ 5.71.
        HeavenlyGustArrowEntity arrow = new HeavenlyGustArrowEntity(ModEntities.HEAVENLY_GUST_ARROW, world, shooter, shotDamage);
        arrow.applyProjectileStack(projectileStack);
        // Arrow damage is multiplied by launch speed, so divide out the base speed.
        arrow.method_7438(shotDamage / 3.15);

        // The level is clamped at 0 before the byte cast used by the accessor.
        int pierceLevel = Math.max(0, HeritageEnchantmentEffects.getLevel(weaponStack, class_1893.field_9132));
        ((PersistentProjectileEntityAccessor) arrow).heritage$invokeSetPierceLevel((byte) pierceLevel);
        arrow.field_7572 = class_1665.class_1666.field_7592;
        arrow.method_7439(false);
        // Every arrow from this weapon is flagged as fully charged, whatever the hold length.
        if (arrow instanceof ProjectileEnchantmentFlags flags) {
            flags.heritage$setFullyChargedShot(true);
        }
        return arrow;
    }

    /**
     * After the inherited lines, appends a title styled field_1065 and field_1067, a blank line,
     * then damage and reload lines styled field_1078, all from translation keys.
     */
    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent,
                             Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);
        tooltip.accept(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.legendary")
                .method_27695(class_124.field_1065, class_124.field_1067));
        tooltip.accept(class_2561.method_43473());
        tooltip.accept(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.stat_damage")
                .method_27692(class_124.field_1078));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.stat_reload")
                .method_27692(class_124.field_1078));
    }
}
