/*
 * Stops entities that NecromancerSummonUtil.isSummon accepts from dropping items: both drop
 * overloads are cancelled at their head and return null instead of a spawned item entity.
 */
package heritage.mixin;

import heritage.entity.NecromancerSummonUtil;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityNecromancerSummonNoLootMixin {

    @Inject(method = "method_5775", at = @At("HEAD"), cancellable = true)
    private void heritage$blockNecromancerSummonDrop(class_3218 world, class_1799 stack, CallbackInfoReturnable<net.minecraft.class_1542> cir) {
        // The cast through Object is needed because the mixin class is not a class_1297 subtype at
        // compile time; at runtime this is the target entity.
        if (NecromancerSummonUtil.isSummon((class_1297) (Object) this)) {
            // Setting a return value cancels the method, so callers of either drop overload get
            // null back for a summon.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "method_5699", at = @At("HEAD"), cancellable = true)
    private void heritage$blockNecromancerSummonDropWithOffset(class_3218 world, class_1799 stack, float yOffset, CallbackInfoReturnable<net.minecraft.class_1542> cir) {
        if (NecromancerSummonUtil.isSummon((class_1297) (Object) this)) {
            cir.setReturnValue(null);
        }
    }
}
