/*
 * Gives crops an extra growth step after method_9514 has advanced them itself. The head hook
 * stores the pre-growth age in a per-thread slot. The return hook reads the block at pos again and
 * compares ages. It calls PlantGrowthTalentHooks.tryExtraBaseGrowth only when the age rose and
 * method_9825 is false. A finally removes the slot, so the next call starts with no stored age.
 */
package heritage.mixin;

import heritage.talents.one.PlantGrowthTalentHooks;

import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2302.class)
public abstract class CropBlockGrowthTalentMixin {
    @Unique
    private static final ThreadLocal<Integer> heritage$initialAge = new ThreadLocal<>();

    @Inject(method = "method_9514", at = @At("HEAD"))
    private void heritage$captureAgeBeforeGrowth(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        heritage$initialAge.set(((class_2302) (Object) this).method_9829(state));
    }

    @Inject(method = "method_9514", at = @At("RETURN"))
    private void heritage$applyExtraGrowthAfterSuccessfulVanillaGrowth(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        try {
            Integer beforeAge = heritage$initialAge.get();
            // Null means the head hook stored nothing on this thread, so there is no age to
            // compare against.
            if (beforeAge == null) {
                return;
            }

            class_2680 currentState = world.method_8320(pos);
            // The block at pos may have been replaced during the original call, and then its age
            // cannot be read as this crop's.
            if (currentState.method_26204() != (Object) this) {
                return;
            }

            class_2302 crop = (class_2302) (Object) this;
            int afterAge = crop.method_9829(currentState);
            // Example: age 3 before and 3 after means this tick brought no growth, so there is no
            // bonus; 3 then 4 carries on.
            if (afterAge <= beforeAge) {
                return;
            }

            // Crop has naturally reached its max stage; do not add an extra step.
            if (crop.method_9825(currentState)) {
                return;
            }

            PlantGrowthTalentHooks.tryExtraBaseGrowth(world, pos, random);
        } finally {
            heritage$initialAge.remove();
        }
    }
}
