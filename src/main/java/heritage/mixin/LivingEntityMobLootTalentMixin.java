/*
 * Wraps method_16077 in a MobLootTalentContext begin, finish and end sequence. The whole call is
 * cancelled for necromancer summons, and for kills whose player attacker HeritageCurseEffects says
 * should get no mob rewards. A cancel at HEAD returns before the TAIL handler runs, so finish and
 * end only follow a begin. endDropLoot sits in a finally block, so the context is closed even if
 * finishDropLoot throws.
 */
package heritage.mixin;

import heritage.enchant.HeritageCurseEffects;
import heritage.entity.NecromancerSummonUtil;
import heritage.talents.one.MobLootTalentContext;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityMobLootTalentMixin {
    @Inject(method = "method_16077", at = @At("HEAD"), cancellable = true)
    private void heritage$beginMobLootTalentContext(class_3218 world, class_1282 damageSource,
                                                    boolean causedByPlayer, CallbackInfo ci) {
        if (NecromancerSummonUtil.isSummon((class_1309) (Object) this)) {
            ci.cancel();
            return;
        }
        // The reward check applies only when causedByPlayer is set and the attacker from
        // method_5529 is a class_3222. Every other kill goes straight to beginDropLoot.
        if (causedByPlayer && damageSource != null && damageSource.method_5529() instanceof class_3222 player) {
            if (HeritageCurseEffects.shouldSuppressMobRewards(player, ((class_1309) (Object) this).method_5667())) {
                ci.cancel();
                return;
            }
        }
        MobLootTalentContext.beginDropLoot((class_1309) (Object) this, damageSource, causedByPlayer);
    }

    @Inject(method = "method_16077", at = @At("TAIL"))
    private void heritage$endMobLootTalentContext(class_3218 world, class_1282 damageSource,
                                                  boolean causedByPlayer, CallbackInfo ci) {
        class_1309 victim = (class_1309) (Object) this;
        try {
            MobLootTalentContext.finishDropLoot(victim);
        } finally {
            MobLootTalentContext.endDropLoot();
        }
    }
}
