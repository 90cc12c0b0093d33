package heritage.mixin;

import heritage.consumable.FisherPotionState;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1787;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the Fisher Potion lure bonus on top of the rod's own lure level.
 */
@Mixin(class_1787.class)
public abstract class FishingRodItemFisherPotionMixin {

    /** Holds the rod user between the use hook and the bobber constructor argument, which only sees the level. */
    private static final ThreadLocal<class_1657> HERITAGE_FISHER_POTION_USER = new ThreadLocal<>();

    /**
     * Stored at HEAD and removed at RETURN, so the lure hook sees only the user of the call in
     * progress on this thread.
     */
    @Inject(method = "method_7836", at = @At("HEAD"))
    private void heritage$captureFisherPotionUser(
            class_1937 world,
            class_1657 user,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        HERITAGE_FISHER_POTION_USER.set(user);
    }

    @ModifyArg(
            method = "method_7836",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1536;<init>(Lnet/minecraft/class_1657;Lnet/minecraft/class_1937;II)V"
            ),
            index = 3
    )
    private int heritage$addFisherPotionLureLevel(int lureLevel) {
        // Outside a use call this is null and the level passes through unchanged.
        class_1657 user = HERITAGE_FISHER_POTION_USER.get();
        if (user instanceof class_3222 player) {
            // The argument is the wait cut in ticks, 100 (5 seconds) a Lure level: rod Lure II
            // (200) plus the potion's one level gives the bobber 300. No clamp is applied here.
            return lureLevel + FisherPotionState.getLureBonus(player) * 100;
        }
        return lureLevel;
    }

    /**
     * Same bonus for the bobber constructor variant taking class_3218.
     */
    @ModifyArg(
            method = "method_7836",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1536;<init>(Lnet/minecraft/class_1657;Lnet/minecraft/class_3218;II)V"
            ),
            index = 3
    )
    private int heritage$addFisherPotionLureLevelServerWorldCtor(int lureLevel) {
        return heritage$addFisherPotionLureLevel(lureLevel);
    }

    /**
     * Clearing keeps the player reference from staying on the thread after the call.
     */
    @Inject(method = "method_7836", at = @At("RETURN"))
    private void heritage$clearFisherPotionUser(
            class_1937 world,
            class_1657 user,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        HERITAGE_FISHER_POTION_USER.remove();
    }
}
