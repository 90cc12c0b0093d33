/*
 * Intercepts the method_64397 call in method_5572 of class_8638, as the poison mixin does for
 * class_8635. If DebuffAttributeUtil tracks a source for the target and this effect, that source's
 * scaleDamage result replaces the base tick damage; otherwise the base value is kept. The original
 * call then runs with the same target, world and damage source, and its boolean result is
 * returned.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.rpg.DebuffAttributeUtil;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "net.minecraft.class_8638")
public abstract class WitherStatusEffectDebuffDamageMixin {
    @WrapOperation(
            method = "method_5572",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1309;method_64397(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;F)Z"
            )
    )
    private boolean heritage$scaleWitherTickDamage(
            class_1309 target,
            class_3218 world,
            class_1282 source,
            float baseDamage,
            Operation<Boolean> original
    ) {
        class_1309 effectSource = DebuffAttributeUtil.getTrackedHarmfulEffectSource(target, (class_1291)(Object)this);
        float finalDamage = effectSource != null ? DebuffAttributeUtil.scaleDamage(effectSource, baseDamage) : baseDamage;
        return original.call(target, world, source, finalDamage);
    }
}
