/*
 * Cancels class_1657's method_7324 at its head whenever the player has ModEffects.EXORCIST_FEAR,
 * so nothing in that method runs, including the damage calls the other wrapping mixins target.
 */
package heritage.mixin;

import heritage.ModEffects;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityFearBlockMixin {

    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void heritage$blockAttackUnderFear(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (self.method_6059(ModEffects.EXORCIST_FEAR)) {
            ci.cancel();
        }
    }
}
