/*
 * Works on the bobber's reel method, method_6957, in two stages. Two ModifyArg handlers rewrite
 * the int amount (argument index 4) passed to either class_1303 constructor through
 * FisherPotionState when the bobber's owner is a server player; both overloads share one body. A
 * return hook then grants PvE experience, on the server only and only when the method returned 1.
 * The grant is the 8.0 base scaled by the player's potion bonus and passed to
 * PveExperienceUtil.grant.
 */
package heritage.mixin;

import heritage.consumable.FisherPotionState;
import heritage.talents.one.PveExperienceUtil;

import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Grants PvE experience for fishing catches and applies the Fisher Potion bonus to fishing experience.
 */
@Mixin(class_1536.class)
public abstract class FishingBobberEntityPveExperienceMixin {

    /** Base PvE experience granted per fishing catch. */
    private static final float FISHING_CATCH_PVE_EXPERIENCE = 8.0F;

    @ModifyArg(
            method = "method_6957",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1303;<init>(Lnet/minecraft/class_1937;DDDI)V"
            ),
            index = 4
    )
    private int heritage$applyFisherPotionVanillaExperienceBonus(int amount) {
        class_1536 bobber = (class_1536) (Object) this;
        class_1297 owner = bobber.method_24921();
        // Owners that are not class_3222, including a null owner, get the amount unchanged.
        if (owner instanceof class_3222 player) {
            return FisherPotionState.applyVanillaFishingExperienceBonus(player, amount);
        }
        return amount;
    }

    /**
     * Applies the same bonus for the class_1303 constructor overload that takes class_3218 instead
     * of class_1937.
     */
    @ModifyArg(
            method = "method_6957",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1303;<init>(Lnet/minecraft/class_3218;DDDI)V"
            ),
            index = 4
    )
    private int heritage$applyFisherPotionVanillaExperienceBonusServerWorldCtor(int amount) {
        return heritage$applyFisherPotionVanillaExperienceBonus(amount);
    }

    @Inject(method = "method_6957", at = @At("RETURN"))
    private void heritage$grantPveExperienceForFishingCatch(class_1799 usedItem, CallbackInfoReturnable<Integer> cir) {
        class_1536 bobber = (class_1536) (Object) this;
        // Only grant on the server.
        if (bobber.method_73183().method_8608()) {
            return;
        }

        // Only a return of 1 (loot caught) grants PvE experience; ground and entity reels do not.
        Integer caught = cir.getReturnValue();
        // The null test runs first because comparing a null Integer with 1 would unbox it and
        // throw.
        if (caught == null || caught != 1) {
            return;
        }

        class_1297 owner = bobber.method_24921();
        if (owner instanceof class_3222 player) {
            // The 8.0 base goes through FisherPotionState first, and its result is granted without
            // further clamping.
            float amount = FisherPotionState.applyPveFishingExperienceBonus(player, FISHING_CATCH_PVE_EXPERIENCE);
            PveExperienceUtil.grant(player, amount);
        }
    }
}
