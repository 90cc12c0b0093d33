/*
 * Guards effects on living entities in two ways. A head hook on method_6016 answers false,
 * removing nothing, for the EXORCIST_FEAR entry or whenever HealerShadowCurseAbility flags a
 * Shadow removal as external. A head and return pair around method_6012 snapshots the Healer
 * Shadow instance before the clear and re-adds it afterward if it is gone. Clears that
 * HealerShadowCurseAbility marks as internal take no snapshot, so they can remove the curse.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.rpg.abilities.healer.HealerShadowCurseAbility;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents removal of the Exorcist Fear debuff and keeps the Healer Shadow curse through external removal and
 * clearing of all effects.
 */
@Mixin(class_1309.class)
public abstract class FearUndispellableMixin {

    /**
     * Per-entity snapshot carried from the head hook of method_6012 to its return hook; it is
     * reset to null at the start and end of each clear.
     */
    @Unique
    private class_1293 heritage$preservedHealerShadow;

    @Inject(method = "method_6016", at = @At("HEAD"), cancellable = true)
    private void heritage$blockUndispellableRemoval(class_6880<class_1291> effect, CallbackInfoReturnable<Boolean> cir) {
        if (effect == ModEffects.EXORCIST_FEAR || HealerShadowCurseAbility.shouldBlockExternalShadowRemoval(effect)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_6012", at = @At("HEAD"))
    private void heritage$preserveHealerShadowBeforeClear(CallbackInfoReturnable<Boolean> cir) {
        // Cleared first so that a snapshot left by an earlier call can never be restored here.
        heritage$preservedHealerShadow = null;
        if (ModEffects.HEALER_SHADOW == null || HealerShadowCurseAbility.isInternalShadowRemoval()) {
            return;
        }
        class_1309 self = (class_1309) (Object) this;
        class_1293 current = self.method_6112(ModEffects.HEALER_SHADOW);
        if (current != null) {
            // A new instance built from the live one is stored, not the live object that the clear
            // is about to remove.
            heritage$preservedHealerShadow = new class_1293(current);
        }
    }

    @Inject(method = "method_6012", at = @At("RETURN"))
    private void heritage$restoreHealerShadowAfterClear(CallbackInfoReturnable<Boolean> cir) {
        if (heritage$preservedHealerShadow == null || ModEffects.HEALER_SHADOW == null) {
            heritage$preservedHealerShadow = null;
            return;
        }
        class_1309 self = (class_1309) (Object) this;
        // Re-adding only when absent leaves any Shadow still present after the clear untouched.
        if (!self.method_6059(ModEffects.HEALER_SHADOW)) {
            self.method_6092(new class_1293(heritage$preservedHealerShadow));
        }
        heritage$preservedHealerShadow = null;
    }

}
