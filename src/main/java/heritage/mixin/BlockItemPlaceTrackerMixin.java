/*
 * After a block item placement returns, records the position in PlayerPlacedLogTracker when the
 * result was accepted on a server world and the block now there is one that PveExperienceHooks
 * says can grant break experience.
 */
package heritage.mixin;

import heritage.talents.one.PlayerPlacedLogTracker;
import heritage.talents.one.PveExperienceHooks;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Отмечает в {@link PlayerPlacedLogTracker} блоки, поставленные игроком.
 */
@Mixin(class_1747.class)
public abstract class BlockItemPlaceTrackerMixin {
    @Inject(method = "method_7712", at = @At("RETURN"))
    private void heritage$trackPlayerPlacedBlocks(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        // Only results whose method_23665 is true are tracked, so rejected placements leave no
        // mark.
        if (!cir.getReturnValue().method_23665()) {
            return;
        }
        if (!(context.method_8045() instanceof class_3218 world)) {
            return;
        }

        class_2338 pos = context.method_8037();
        // The state is read back from the world after placement, so the check sees the block
        // actually placed at that spot.
        class_2680 state = world.method_8320(pos);
        if (PveExperienceHooks.canGrantBlockBreakExperience(state)) {
            PlayerPlacedLogTracker.markPlaced(world, pos);
        }
    }
}
