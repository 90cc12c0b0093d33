package heritage.mixin;

import heritage.mob_scaling.MaxHealthAttributeUncap;

import net.minecraft.class_1329;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1329.class)
public abstract class ClampedEntityAttributeMaxHealthMixin {
    @Shadow
    @Mutable
    @Final
    private double field_6351;

    /**
     * Runs after every constructor, so field_6351 is overwritten whatever max was passed in. Only
     * the attribute built with a max-health translation key loses its cap.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void heritage$removeGenericMaxHealthCap(
        String translationKey,
        double fallback,
        double min,
        double max,
        CallbackInfo ci
    ) {
        if (MaxHealthAttributeUncap.isMaxHealthTranslationKey(translationKey)) {
            this.field_6351 = Double.MAX_VALUE;
        }
    }
}
