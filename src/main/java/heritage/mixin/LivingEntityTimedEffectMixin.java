/*
 * Hooks the head of class_1309's method_37222 twice. One hook refuses the effect by returning
 * false without running the method, when AstralArmorEvents grants cult debuff immunity and
 * DebuffAttributeUtil classes the instance as harmful. The other hook lets
 * BeneficialEffectDurationUtil replace the incoming instance when the entity is a class_3222.
 * Other entities get the instance unchanged.
 */
package heritage.mixin;

import heritage.astral_armor.AstralArmorEvents;
import heritage.rpg.BeneficialEffectDurationUtil;
import heritage.rpg.DebuffAttributeUtil;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityTimedEffectMixin {

	@Inject(method = "method_37222", at = @At("HEAD"), cancellable = true)
	private void heritage$blockCultAstralDebuffs(class_1293 instance, class_1297 source, CallbackInfoReturnable<Boolean> cir) {
		class_1309 self = (class_1309) (Object) this;
		if (AstralArmorEvents.hasCultDebuffImmunity(self) && DebuffAttributeUtil.isHarmful(instance)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * require = 1 makes mixin application fail if this argument cannot be matched, rather than
	 * silently skipping the duration adjustment.
	 */
	@ModifyVariable(method = "method_37222", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
	private class_1293 heritage$prepareTimedPlayerEffect(class_1293 instance) {
		if ((Object) this instanceof class_3222 player) {
			return BeneficialEffectDurationUtil.prepareForPlayer(player, instance);
		}
		return instance;
	}
}
