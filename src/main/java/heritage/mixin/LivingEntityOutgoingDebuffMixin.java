/*
 * Rewrites the effect argument of method_37222 at HEAD, before the method body runs. When the
 * source resolves to a living entity through DebuffAttributeUtil, the argument is replaced by what
 * scaleOutgoingHarmfulEffect returns for that source with this entity as the target. Otherwise the
 * argument passes through unchanged.
 */
package heritage.mixin;

import heritage.rpg.DebuffAttributeUtil;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1309.class)
public abstract class LivingEntityOutgoingDebuffMixin {
    @ModifyVariable(method = "method_37222", at = @At("HEAD"), argsOnly = true)
    private class_1293 heritage$scaleOutgoingHarmfulDebuff(class_1293 value,
                                                           class_1293 originalEffect,
                                                           class_1297 source) {
        class_1309 target = (class_1309) (Object) this;
        class_1309 livingSource = DebuffAttributeUtil.resolveLivingEffectSource(source);
        return livingSource != null ? DebuffAttributeUtil.scaleOutgoingHarmfulEffect(livingSource, target, value) : value;
    }
}
