/*
 * Wraps the brewing stand's method_31665 tick and its method_11029 craft so PotionMixing can
 * handle a potion bottle in slot 3 that mixes into slots 0–2. The tick hooks set and clear a world
 * and position context around the whole tick. The craft hooks pass two per-thread flags from the
 * craft's head to its tail. The tail grants nearby PvE experience, puts a class_1802.field_8469
 * stack into slot 3 after a mix, and ends the PotionMixing craft. The tail removes both flags, so
 * the next craft reads their false defaults.
 */
package heritage.mixin;

import heritage.potion.PotionMixing;
import heritage.talents.one.PveExperienceUtil;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2589;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2589.class)
public class BrewingStandBlockEntityPotionMixingMixin {
    /**
     * Per-thread, so one craft's head and tail share state without a field on the block entity; it
     * is true only while the current craft is a PotionMixing mix.
     */
    private static final ThreadLocal<Boolean> heritage$potionMixingWasUsed = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> heritage$brewingCraftHadIngredient = ThreadLocal.withInitial(() -> false);

    @Inject(method = "method_31665", at = @At("HEAD"))
    private static void heritage$setPotionMixingRecipeContext(class_1937 world, class_2338 pos, class_2680 state, class_2589 blockEntity, CallbackInfo ci) {
        PotionMixing.setBrewingStandRecipeContext(world, pos);
    }

    @Inject(method = "method_31665", at = @At("TAIL"))
    private static void heritage$clearPotionMixingRecipeContext(class_1937 world, class_2338 pos, class_2680 state, class_2589 blockEntity, CallbackInfo ci) {
        PotionMixing.clearBrewingStandRecipeContext();
    }

    @Inject(method = "method_11029", at = @At("HEAD"))
    private static void heritage$beginPotionMixingCraft(class_1937 world, class_2338 pos, class_2371<class_1799> slots, CallbackInfo ci) {
        class_1799 ingredient = slots.get(3);
        heritage$brewingCraftHadIngredient.set(!ingredient.method_7960());
        // Ingredients that are not bottles skip PotionMixing, and the flag is reset so a stale
        // true cannot trigger the slot-3 refill.
        if (!PotionMixing.isPotionBottle(ingredient)) {
            heritage$potionMixingWasUsed.set(false);
            return;
        }

        // The craft is begun before the canMix checks and is ended at once when none of slots 0–2
        // can mix, so it stays open only for a mix that the tail will end.
        PotionMixing.beginBrewingStandCraft(world, pos);

        boolean mixing = false;
        for (int i = 0; i < 3; i++) {
            if (PotionMixing.canMix(slots.get(i), ingredient)) {
                mixing = true;
                break;
            }
        }

        heritage$potionMixingWasUsed.set(mixing);
        if (!mixing) {
            PotionMixing.endBrewingStandCraft();
        }
    }

    @Inject(method = "method_11029", at = @At("TAIL"))
    private static void heritage$finishPotionMixingCraft(class_1937 world, class_2338 pos, class_2371<class_1799> slots, CallbackInfo ci) {
        try {
            // Experience is granted for any craft whose slot 3 failed method_7960 at the head,
            // whether or not it mixed.
            if (!world.method_8608() && Boolean.TRUE.equals(heritage$brewingCraftHadIngredient.get())) {
                PveExperienceUtil.grantNearby(world, pos, 5.0F);
            }

            // After a mix, a new class_1802.field_8469 stack goes into slot 3 only if method_7960
            // holds for that slot.
            if (Boolean.TRUE.equals(heritage$potionMixingWasUsed.get()) && slots.get(3).method_7960()) {
                slots.set(3, new class_1799(class_1802.field_8469));
            }
        } finally {
            // This runs even if granting experience throws, so a begun mixing craft is still ended
            // and both flags are reset.
            if (Boolean.TRUE.equals(heritage$potionMixingWasUsed.get())) {
                PotionMixing.endBrewingStandCraft();
            }
            heritage$potionMixingWasUsed.remove();
            heritage$brewingCraftHadIngredient.remove();
        }
    }
}
