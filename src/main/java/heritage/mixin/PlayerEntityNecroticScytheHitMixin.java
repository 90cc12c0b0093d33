/*
 * Wraps the damage call in class_1657's method_7324 and forwards target, source and amount to the
 * original unchanged, returning its result, so the hit plays out exactly as it would without this
 * wrapper.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1657.class)
public abstract class PlayerEntityNecroticScytheHitMixin {

    @WrapOperation(
            method = "method_7324",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z")
    )
    private boolean heritage$necroticCultOnHit(
            class_1297 target,
            class_1282 source,
            float amount,
            Operation<Boolean> original
    ) {
        return original.call(target, source, amount);
    }
}
