/*
 * Computes damage for melee and ranged weapon abilities, and can scale that damage down when one
 * ability hits several targets at once. The shorter overloads forward to the six-argument forms
 * with a null target; the three-argument ones also pass zero extra targets and no falloff. The
 * full forms take a base value from HeritageDamageFormula and multiply it by the player's skill
 * damage multiplier. They then pass the result through applySplashFalloff, which also clamps it to
 * zero or more.
 */
package heritage.combat;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class WeaponAbilityDamage {
    /**
     * Each additional target removes 15% of the damage, and the total removed is capped at 50%.
     */
    private static final float SPLASH_FALLOFF_PER_EXTRA_TARGET = 0.15F;
    private static final float MAX_SPLASH_FALLOFF = 0.50F;

    private WeaponAbilityDamage() {
    }

    /**
     * For example, 2 extra targets give 2 × 0.15 = 0.30, so the multiplier is 0.70. With 4 extra
     * targets, 0.60 is capped to 0.50, giving 0.50. Negative counts are treated as 0, giving 1.0.
     */
    public static float splashMultiplier(int simultaneousAdditionalTargets) {
        int extraTargets = Math.max(0, simultaneousAdditionalTargets);
        float reduction = Math.min(MAX_SPLASH_FALLOFF, extraTargets * SPLASH_FALLOFF_PER_EXTRA_TARGET);
        return Math.max(0.0F, 1.0F - reduction);
    }

    public static float applySplashFalloff(float damage, int simultaneousAdditionalTargets, boolean useFalloff) {
        if (!useFalloff) {
            // Even with falloff off, negative damage is clamped to 0.
            return Math.max(0.0F, damage);
        }

        return Math.max(0.0F, damage * splashMultiplier(simultaneousAdditionalTargets));
    }

    public static float melee(class_3222 player, class_1799 weapon, float abilityMultiplier) {
        return melee(player, null, weapon, abilityMultiplier, 0, false);
    }

    public static float melee(
        class_3222 player,
        class_1799 weapon,
        float abilityMultiplier,
        int simultaneousAdditionalTargets,
        boolean useFalloff) {
        return melee(player, null, weapon, abilityMultiplier, simultaneousAdditionalTargets, useFalloff);
    }

    public static float melee(
        class_3222 player,
        class_1309 target,
        class_1799 weapon,
        float abilityMultiplier,
        int simultaneousAdditionalTargets,
        boolean useFalloff) {
        // With no player, the result is 0 no matter what the other arguments are.
        if (player == null) {
            return 0.0F;
        }

        // Без оружия берётся предмет в основной руке.
        float base = HeritageDamageFormula.computeMeleeWeaponAbilityDamage(
            player,
            target,
            weapon == null || weapon.method_7960() ? player.method_6047() : weapon,
            Math.max(0.0F, abilityMultiplier)
        );

        // The skill multiplier is applied after the weapon formula and before splash falloff.
        base *= HeritageDamageFormula.getSkillDamageMultiplier(player);

        return applySplashFalloff(base, simultaneousAdditionalTargets, useFalloff);
    }

    public static float ranged(class_3222 player, float rangedBaseAmount, float abilityMultiplier) {
        return ranged(player, null, rangedBaseAmount, abilityMultiplier, 0, false);
    }

    public static float ranged(
        class_3222 player,
        float rangedBaseAmount,
        float abilityMultiplier,
        int simultaneousAdditionalTargets,
        boolean useFalloff) {
        return ranged(player, null, rangedBaseAmount, abilityMultiplier, simultaneousAdditionalTargets, useFalloff);
    }

    public static float ranged(
        class_3222 player,
        class_1309 target,
        float rangedBaseAmount,
        float abilityMultiplier,
        int simultaneousAdditionalTargets,
        boolean useFalloff) {
        // A non-positive base comes back clamped, so -3 becomes 0. A positive base with a null
        // player is returned as given, with no formula, skill multiplier or falloff applied.
        if (player == null || rangedBaseAmount <= 0.0F) {
            return Math.max(0.0F, rangedBaseAmount);
        }

        float base = HeritageDamageFormula.computeRangedWeaponAbilityDamage(
            player,
            target,
            rangedBaseAmount,
            Math.max(0.0F, abilityMultiplier)
        );

        // The same ordering as melee applies here: the skill multiplier comes first, then falloff.
        base *= HeritageDamageFormula.getSkillDamageMultiplier(player);

        return applySplashFalloff(base, simultaneousAdditionalTargets, useFalloff);
    }
}
