/*
 * Stops a class_1308 from taking a FoxRogueIllusionEntity as its method_5980 target in two cases.
 * The first is when FriendlyFireUtil protects the mob from the illusion's owning player. The
 * second is when CombatEngagementTracker says the owner's area abilities cannot affect that mob.
 * Illusions without an owner, and every non-illusion target, go through untouched.
 */
package heritage.mixin;

import heritage.combat.CombatEngagementTracker;
import heritage.entity.FoxRogueIllusionEntity;
import heritage.util.FriendlyFireUtil;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobEntityFoxRogueIllusionTargetMixin {

	@Inject(method = "method_5980", at = @At("HEAD"), cancellable = true)
	private void heritage$protectUnengagedFoxIllusion(class_1309 target, CallbackInfo ci) {
		if (!(target instanceof FoxRogueIllusionEntity illusion)) {
			return;
		}

		class_1308 self = (class_1308) (Object) this;
		class_3222 owner = illusion.getOwnerPlayer();
		if (owner == null) {
			return;
		}

		if (FriendlyFireUtil.isProtected(owner, self)) {
			ci.cancel();
			return;
		}

		if (!CombatEngagementTracker.canAreaAbilityAffect(owner, self)) {
			ci.cancel();
		}
	}
}
