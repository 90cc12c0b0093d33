/*
 * Replaces the damage taken through method_64397 in two cases, unless method_8608 is true on the
 * entity's world. An entity that NecromancerSummonUtil marks as an arcane mid illusion takes 70%
 * of magic damage. A summon whose owning UpperNecromancerBossEntity is alive and in its
 * necromancer phase takes 70%, and the owner takes 30%. The replacement hits are dealt inside a
 * begin/endDamageSharing bracket, and the isDamageSharingActive check lets those reentrant calls
 * pass through unsplit. The tail of method_6078 hands each death to onSummonDeath.
 */
package heritage.mixin;

import heritage.entity.NecromancerSummonUtil;
import heritage.entity.UpperNecromancerBossEntity;
import heritage.util.MCCompat;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityNecromancerSummonRewardMixin {
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void heritage$shareNecromancerSummonDamage(class_3218 world, class_1282 source, float amount,
                                                        CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Zero or negative amounts also pass through untouched.
        if (self.method_73183().method_8608() || amount <= 0.0F || NecromancerSummonUtil.isDamageSharingActive()) {
            return;
        }

        if (NecromancerSummonUtil.isArcaneMidIllusion(self) && NecromancerSummonUtil.isMagicDamage(source)) {
            NecromancerSummonUtil.beginDamageSharing();
            try {
                // Setting the return value cancels the original call, so only the reduced hit
                // lands. For example, 10 magic damage becomes 7.
                cir.setReturnValue(MCCompat.damage(self, source, amount * 0.70F));
            } finally {
                NecromancerSummonUtil.endDamageSharing();
            }
            return;
        }
        if (!NecromancerSummonUtil.isSummon(self)) {
            return;
        }
        if (!NecromancerSummonUtil.shouldShareSummonDamage(source)) {
            return;
        }

        UpperNecromancerBossEntity owner = NecromancerSummonUtil.findOwner(self);
        if (owner == null || !owner.method_5805() || !owner.isNecromancerPhase()) {
            return;
        }

        NecromancerSummonUtil.beginDamageSharing();
        try {
            boolean result = MCCompat.damage(self, source, amount * 0.70F);
            // The owner's result is discarded, and the summon's result is returned. For example,
            // 10 damage splits into 7 to the summon and 3 to the owner.
            MCCompat.damage(owner, source, amount * 0.30F);
            cir.setReturnValue(result);
        } finally {
            // Clearing the flag in finally matters: if it stayed set after an exception, every
            // later hit would skip this handler.
            NecromancerSummonUtil.endDamageSharing();
        }
    }

    @Inject(method = "method_6078", at = @At("TAIL"))
    private void heritage$rewardNecromancerSummonKill(class_1282 source, CallbackInfo ci) {
        NecromancerSummonUtil.onSummonDeath((class_1309) (Object) this, source);
    }
}
