/*
 * While a living entity has the necrotic stun effect, method_5872 is cancelled at its head, so
 * cursor deltas never turn its view; non-living entities are never affected.
 */
package heritage.mixin;

import heritage.ModEffects;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityNecroticStunLookMixin {
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void heritage$blockNecroticStunCamera(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // The null check on NECROTIC_STUN_ENTRY skips the test when that entry has not been set,
        // instead of passing null to method_6059.
        if (self instanceof class_1309 living
                && ModEffects.NECROTIC_STUN_ENTRY != null
                && living.method_6059(ModEffects.NECROTIC_STUN_ENTRY)) {
            ci.cancel();
        }
    }
}
