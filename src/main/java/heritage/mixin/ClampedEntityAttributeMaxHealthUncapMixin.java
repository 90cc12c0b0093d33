/*
 * Short-circuits method_6165 when MaxHealthAttributeUncap recognises this instance as the max
 * health attribute; other attributes get the original result.
 */
package heritage.mixin;

import heritage.mob_scaling.MaxHealthAttributeUncap;

import net.minecraft.class_1320;
import net.minecraft.class_1329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clamps the max health attribute without applying its upper bound.
 */
@Mixin(class_1329.class)
public abstract class ClampedEntityAttributeMaxHealthUncapMixin {
    @Inject(method = "method_6165", at = @At("HEAD"), cancellable = true)
    private void heritage$uncapGenericMaxHealth(double value, CallbackInfoReturnable<Double> cir) {
        // The cast through Object lets the mixin's this be viewed as the class_1320 the target
        // instance is, a cast the type checker would reject directly.
        class_1320 attribute = (class_1320) (Object) this;
        if (MaxHealthAttributeUncap.isMaxHealthAttribute(attribute)) {
            cir.setReturnValue(MaxHealthAttributeUncap.clampMaxHealthWithoutUpperCap(value));
        }
    }
}
