/*
 * Gates Mjolnir's chain passive: returns false unless the stack is Mjolnir, and otherwise rolls
 * the passive with the held weapon's ability damage scaled by the multiplier.
 */
package heritage.weapon.Mjolnir;

import heritage.ModItems;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class MjolnirPreciseHandler {
    private MjolnirPreciseHandler() {
    }

    public static boolean handle(class_3222 player, class_1309 target, class_1799 stack, float baseDamageNoCrit) {
        return handle(player, target, stack, baseDamageNoCrit, 1.0F);
    }

    public static boolean handle(class_3222 player, class_1309 target, class_1799 stack, float baseDamageNoCrit, float damageMultiplier) {
        if (!stack.method_31574(ModItems.MJOLNIR)) return false;
        // Negative multipliers become 0, which gives a zero base and so no chain; a multiplier of
        // 1.5 turns a base of 8 into 12.
        float multiplier = Math.max(0.0F, damageMultiplier);
        return ChainLightning.tryTriggerPassive(player, target, ChainLightning.computeBaseWeaponAbilityDamage(player) * multiplier);
    }
}
