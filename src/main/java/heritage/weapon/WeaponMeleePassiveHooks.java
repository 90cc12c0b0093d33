/*
 * Runs weapon-specific passives after melee hits and keeps per-thread state that nested code
 * reads: a suppression flag plus damage and trigger-chance multipliers. The wrapper methods set
 * that state around a callback and reset it in finally, so nothing leaks past the callback.
 * afterSuccessfulMeleeHit dispatches on the player's method_6047 stack to trident, necrotic
 * scythe, Mjolnir and griffin spear handlers. afterSuccessfulIllusionMeleeHit does the same for a
 * copied weapon but covers only the trident and scythe. Both hit methods return early while
 * passives are suppressed.
 */
package heritage.weapon;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.cult.CultEquipmentHelper;
import heritage.weapon.Mjolnir.ChainLightning;
import heritage.weapon.Mjolnir.MjolnirCultEffects;
import heritage.weapon.TridentLikeWeapon.AncientTridentPassive;
import heritage.weapon.necrotic_scythe.NecroticScytheCultHelper;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class WeaponMeleePassiveHooks {
    /**
     * Duration in ticks shared by both effects the griffin spear applies.
     */
    private static final int GRIFFIN_MISS_DURATION_TICKS = 24;
    /**
     * ThreadLocal keeps the flag and multipliers per thread, so setting them on one thread does
     * not affect work on another.
     */
    private static final ThreadLocal<Boolean> SUPPRESS_WEAPON_PASSIVES = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Float> PASSIVE_DAMAGE_MULTIPLIER = ThreadLocal.withInitial(() -> 1.0f);
    private static final ThreadLocal<Float> PASSIVE_TRIGGER_CHANCE_MULTIPLIER = ThreadLocal.withInitial(() -> 1.0f);

    private WeaponMeleePassiveHooks() {
    }

    public static boolean areWeaponPassivesSuppressed() {
        return Boolean.TRUE.equals(SUPPRESS_WEAPON_PASSIVES.get());
    }

    public static boolean weaponPassivesSuppressed(SupplierWithResult action) {
        SUPPRESS_WEAPON_PASSIVES.set(true);
        try {
            return action.run();
        } finally {
            // remove drops the thread's value, so later reads fall back to the initial false.
            SUPPRESS_WEAPON_PASSIVES.remove();
        }
    }

    public static float getPassiveDamageMultiplier() {
        Float multiplier = PASSIVE_DAMAGE_MULTIPLIER.get();
        // Negative stored values read as 0, and the null guard falls back to 1.
        return multiplier == null ? 1.0f : Math.max(0.0f, multiplier);
    }

    public static void withPassiveDamageMultiplier(float multiplier, Runnable action) {
        if (action == null) {
            return;
        }
        float previous = getPassiveDamageMultiplier();
        // Multipliers compound on the current value. For example, 0.5 nested inside 0.5 reads as
        // 0.25 inside the inner call and as 0.5 again once the inner call returns. A negative
        // argument is clamped to 0, which zeroes everything nested inside it.
        PASSIVE_DAMAGE_MULTIPLIER.set(previous * Math.max(0.0f, multiplier));
        try {
            action.run();
        } finally {
            // Restoring in finally puts the outer value back even when the action throws.
            PASSIVE_DAMAGE_MULTIPLIER.set(previous);
        }
    }

    public static float getPassiveTriggerChanceMultiplier() {
        Float multiplier = PASSIVE_TRIGGER_CHANCE_MULTIPLIER.get();
        return multiplier == null ? 1.0f : Math.max(0.0f, multiplier);
    }

    public static void withPassiveTriggerChanceMultiplier(float multiplier, Runnable action) {
        if (action == null) {
            return;
        }
        float previous = getPassiveTriggerChanceMultiplier();
        // Compounds and clamps exactly like the damage multiplier, with the same restore-on-exit
        // rule.
        PASSIVE_TRIGGER_CHANCE_MULTIPLIER.set(previous * Math.max(0.0f, multiplier));
        try {
            action.run();
        } finally {
            PASSIVE_TRIGGER_CHANCE_MULTIPLIER.set(previous);
        }
    }

    public static boolean tryHandlePreciseMeleeReplacement(class_3222 player, class_1309 target, float baseDamageNoCrit) {
        if (player == null || target == null || baseDamageNoCrit <= 0.0f) {
            return false;
        }
        if (areWeaponPassivesSuppressed()) {
            return false;
        }

        return false;
    }

    public static void afterSuccessfulMeleeHit(class_3222 player, class_1309 target, float hitDamage, boolean precise) {
        if (player == null || target == null || hitDamage <= 0.0f) {
            return;
        }
        if (areWeaponPassivesSuppressed()) {
            return;
        }

        class_1799 stack = player.method_6047();
        // These checks are independent ifs rather than else-ifs, so a stack matching several of
        // them runs each matching handler.
        if (stack.method_31574(ModItems.ANCIENT_TRIDENT)) {
            AncientTridentPassive.onHit(player, target, hitDamage);
        }

        if (CultEquipmentHelper.isNecroticScythe(stack) && NecroticScytheCultHelper.hasCultUpgrade(stack)) {
            applyNecroticCultEffects(player, target);
        }

        if (CultEquipmentHelper.isMjolnir(stack)) {
            // The passive's damage is the base ability damage scaled by the current multiplier;
            // for example, a base of 8 under a 0.5 multiplier gives 4. Cult effects follow only
            // when the trigger returns true.
            if (ChainLightning.tryTriggerPassive(player, target, ChainLightning.computeBaseWeaponAbilityDamage(player) * getPassiveDamageMultiplier())) {
                MjolnirCultEffects.onCultChainActivated(player);
            }
        }

        // The griffin effects are applied only on precise hits.
        if (precise && stack.method_31574(ModItems.GRIFFIN_SPEAR)) {
            applyGriffinBlind(player, target);
        }
    }

    public static void afterSuccessfulIllusionMeleeHit(class_3222 owner, class_1309 illusion,
                                                       class_1309 target, class_1799 copiedWeapon,
                                                       float hitDamage, float illusionDamageMultiplier) {
        if (owner == null || illusion == null || target == null || copiedWeapon == null || copiedWeapon.method_7960()
                || hitDamage <= 0.0f || areWeaponPassivesSuppressed()) {
            return;
        }

        if (copiedWeapon.method_31574(ModItems.ANCIENT_TRIDENT)) {
            AncientTridentPassive.onIllusionHit(owner, illusion, copiedWeapon, target, hitDamage, illusionDamageMultiplier);
        }

        if (CultEquipmentHelper.isNecroticScythe(copiedWeapon) && NecroticScytheCultHelper.hasCultUpgrade(copiedWeapon)) {
            // Effects from a copied scythe are credited to the illusion rather than the owner.
            applyNecroticCultEffects(illusion, target);
        }
    }

    /**
     * Applies each effect for 40 ticks at amplifier 0, and skips each one separately when its
     * entry is null.
     */
    private static void applyNecroticCultEffects(class_1309 source, class_1309 target) {
        if (ModEffects.NECROTIC_HEAL_CUT != null) {
            target.method_37222(new class_1293(ModEffects.NECROTIC_HEAL_CUT, 40, 0, false, true, true), source);
        }
        if (ModEffects.NECROTIC_MAGIC_VULNERABILITY != null) {
            target.method_37222(new class_1293(ModEffects.NECROTIC_MAGIC_VULNERABILITY, 40, 0, false, true, true), source);
        }
    }

    private static void applyGriffinBlind(class_3222 player, class_1309 target) {
        if (ModEffects.GRIFFIN_BLIND_ENTRY == null) {
            return;
        }
        target.method_37222(new class_1293(ModEffects.GRIFFIN_BLIND_ENTRY, GRIFFIN_MISS_DURATION_TICKS, 0,
                false, true, true), player);
        // The vanilla class_1294.field_5919 effect is added alongside the custom one, with the
        // same duration and flags.
        target.method_37222(new class_1293(class_1294.field_5919, GRIFFIN_MISS_DURATION_TICKS, 0,
                false, true, true), player);
    }

    /**
     * A boolean-returning callback, so weaponPassivesSuppressed can pass the action's result back
     * to its caller.
     */
    @FunctionalInterface
    public interface SupplierWithResult {
        boolean run();
    }
}
