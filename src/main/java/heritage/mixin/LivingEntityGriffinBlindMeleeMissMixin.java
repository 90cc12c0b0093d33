/*
 * Rewrites the amount at the start of method_64397 so that a living attacker with
 * GRIFFIN_BLIND_ENTRY has a 70% chance of dealing zero damage. Hits whose method_5526 entity is a
 * class_1676 are excluded.
 */
package heritage.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1309.class)
public abstract class LivingEntityGriffinBlindMeleeMissMixin {
    private static final float GRIFFIN_MISS_CHANCE = 0.70F;

    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true)
    private float heritage$griffinBlindMissChance(
            float amount,
            class_3218 world,
            class_1282 source
    ) {
        // An attacker that is null or not a class_1309 fails the instanceof test, so the amount
        // passes through.
        if (!(source.method_5529() instanceof class_1309 attacker))
            return amount;

        if (source.method_5526() instanceof net.minecraft.class_1676)
            return amount;

        if (!attacker.method_6059(heritage.ModEffects.GRIFFIN_BLIND_ENTRY))
            return amount;

        // A random draw below 0.70 zeroes the amount: a draw of 0.42 misses, while 0.85 lands for
        // full damage.
        if (attacker.method_59922().method_43057() < GRIFFIN_MISS_CHANCE)
            return 0.0F;

        return amount;
    }
}
