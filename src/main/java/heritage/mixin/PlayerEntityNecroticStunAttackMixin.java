/*
 * Cancels class_1657's method_7324 at its head while the player has NECROTIC_STUN_ENTRY, so
 * stunned players cannot attack; when the entry is null the check is skipped and attacks proceed
 * normally.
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
public abstract class PlayerEntityNecroticStunAttackMixin {

    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void heritage$blockNecroticStunAttack(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (ModEffects.NECROTIC_STUN_ENTRY != null && self.method_6059(ModEffects.NECROTIC_STUN_ENTRY)) {
            ci.cancel();
        }
    }
}
