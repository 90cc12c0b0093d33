/*
 * Scales the amount passed to method_6025 and reports what the call actually did. At entry the
 * health reading from method_6032 is saved. The amount argument is then scaled by HEALING_RECEIVED
 * for a class_3222 and passed through HealerShadowCurseAbility. At the tail, the health actually
 * gained goes to the healer ability hooks, and so does any part of the scaled amount that was not
 * gained. The two fields carry state from the entry of one call to its tail.
 */
package heritage.mixin;

import heritage.rpg.ModAttributes;
import heritage.rpg.abilities.healer.HealerLifeDebtAbility;
import heritage.rpg.abilities.healer.HealerShadowCurseAbility;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class LivingEntityHealMixin {
    /**
     * Health at entry. The TAIL handler subtracts it from the health after healing.
     */
    @Unique
    private float heritage$healBefore;
    /**
     * Scaled amount for the current call. The TAIL handler uses it to compute overheal.
     */
    @Unique
    private float heritage$modifiedHealAmount;

    @Inject(method = "method_6025", at = @At("HEAD"))
    private void heritage$captureHealBefore(float amount, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        this.heritage$healBefore = self.method_6032();
        this.heritage$modifiedHealAmount = amount;
    }

    @ModifyVariable(method = "method_6025", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float heritage$modifyHealReceived(float amount) {
        class_1309 self = (class_1309) (Object) this;
        float modifiedAmount = amount;

        if (self instanceof class_3222 player) {
            double healingReceivedBonus = player.method_45325(ModAttributes.HEALING_RECEIVED);
            // The bonus is additive and the multiplier is floored at zero. A bonus of 0.25 turns a
            // heal of 4.0 into 5.0, while a bonus of -1.5 gives 0 rather than a negative heal.
            double totalMultiplier = Math.max(0.0, 1.0 + healingReceivedBonus);
            modifiedAmount = (float) (amount * totalMultiplier);
        }

        // Runs for every entity type, after the attribute scaling, so it receives the already
        // scaled amount.
        modifiedAmount = HealerShadowCurseAbility.modifyHealingReceived(self, modifiedAmount);
        this.heritage$modifiedHealAmount = modifiedAmount;
        return modifiedAmount;
    }

    /**
     * Propagates the effective heal amount and any overheal.
     */
    @Inject(method = "method_6025", at = @At("TAIL"))
    private void heritage$afterHeal(float amount, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Clamped at zero so a health drop during the call never counts as negative healing. For
        // example, health going from 18 to 20 with a scaled amount of 5 gives effective 2 and
        // overheal 3.
        float effective = Math.max(0.0F, self.method_6032() - this.heritage$healBefore);
        float overheal = Math.max(0.0F, this.heritage$modifiedHealAmount - effective);
        if (effective > 0.0F) {
            HealerLifeDebtAbility.onEntityHealed(self, effective);
            // onOwnerHealed only fires for players, while the life-debt hook fires for any entity
            // with a positive gain.
            if (self instanceof class_3222 player) {
                HealerShadowCurseAbility.onOwnerHealed(player, effective);
            }
        }
        if (overheal > 0.0F) {
            HealerShadowCurseAbility.onEntityOverhealed(self, overheal);
        }
    }
}
