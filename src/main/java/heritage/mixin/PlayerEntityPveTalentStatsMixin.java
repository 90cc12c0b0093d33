/*
 * Raises the float returned by method_7351 by a fractional bonus and rewrites the int argument of
 * method_7255 for server players. The mining bonus is the talent bonus plus the haste bonus of the
 * main-hand stack, and non-server players use the talent bonus without a player argument.
 */
package heritage.mixin;

import heritage.enchant.HeritageEnchantmentEffects;
import heritage.talents.one.OneTalentBonuses;
import heritage.talents.one.OneTalentState;
import heritage.util.MCCompat;

import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityPveTalentStatsMixin {

    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void heritage$applyPveMiningSpeedTalent(class_2680 block, CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657) (Object) this;
        float bonus = self instanceof class_3222 serverPlayer
            ? OneTalentBonuses.getMiningSpeedBonus(serverPlayer)
            : OneTalentBonuses.getMiningSpeedBonus();
        bonus += HeritageEnchantmentEffects.getHasteMiningSpeedBonus(self.method_6047());
        // Zero or negative sums leave the value unchanged; otherwise a 0.3 bonus turns 2.0 into
        // 2.6.
        if (bonus <= 0F) return;
        cir.setReturnValue(cir.getReturnValue() * (1F + bonus));
    }

    @ModifyVariable(method = "method_7255", at = @At("HEAD"), argsOnly = true)
    private int heritage$applyPveVanillaExperienceTalent(int amount) {
        class_1657 self = (class_1657) (Object) this;
        if (!(self instanceof class_3222 serverPlayer)) return amount;
        // Non-positive amounts, or a player with no server from MCCompat, pass through unchanged.
        if (MCCompat.server(serverPlayer) == null || amount <= 0) return amount;
        return OneTalentState.get(MCCompat.server(serverPlayer))
            .applyVanillaExperienceBonus(serverPlayer, amount);
    }
}
