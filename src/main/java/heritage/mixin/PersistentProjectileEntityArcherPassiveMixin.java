/*
 * Wraps the damage call inside the projectile's entity-hit method and, once damage lands, runs
 * archer passives. Only server-side projectiles that aren't class_1685 qualify, with a
 * server-player owner whose class id is "archer" and a living, non-allied target. The scepter
 * volley splash takes priority; otherwise afterhit arrows are scheduled by rank. The wrapped
 * call's result is always passed back.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.combat.RangedPreciseDamageHooks;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.abilities.archer.ArcherArrowAfterhitPassive;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.rpg.abilities.archer.ArcherScepterVolleyAbility;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1685;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityArcherPassiveMixin {

	@WrapOperation(
			method = "method_7454",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z"
			)
	)
	private boolean heritage$archerAfterhitPassive(
			class_1297 instance,
			class_1282 source,
			float amount,
			Operation<Boolean> original
	) {
		class_1665 self = (class_1665) (Object) this;
		boolean didDamage = original.call(instance, source, amount);
		// A failed hit returns false unchanged and triggers no passive.
		if (!didDamage) return false;
		// Each early exit below returns true because damage was already dealt.
		if (self instanceof class_1685) return true;
		if (self.method_73183().method_8608()) return true;

		if (!(self.method_24921() instanceof class_3222 user)) return true;
		if (!"archer".equals(RpgData.get(user).getClassId())) return true;
		if (!(instance instanceof class_1309 targetLiving)) return true;
		if (ArcherCombatUtil.isAllied(user, targetLiving)) return true;

		// Recorded hit damage is consumed here so it is not reused; without a record, the raw
		// amount clamped at zero is used, e.g. -2 gives 0.
		float currentArrowDamage = RangedPreciseDamageHooks.consumeRecordedProjectileHitDamage(self)
				.orElse(Math.max(0.0F, amount));

		// All three gates must pass; when the volley fires, afterhit arrows are not scheduled for
		// this hit.
		if (ArcherScepterVolleyAbility.isReady(user)
				&& RpgStarGate.hasStars(user, 6)
				&& RpgData.isConeSlashUpgradeUnlocked(user)) {
			ArcherScepterVolleyAbility.triggerSplash(user, self, targetLiving, currentArrowDamage);
			ArcherScepterVolleyAbility.markTriggered(user);
			return true;
		}

		if (!RpgStarGate.hasStars(user, 2)) return true;

		// Rank clamped to 0..5, e.g. 7 becomes 5 and -1 becomes 0; rank 0 schedules nothing.
		int rank = Math.max(0, Math.min(5, RpgData.get(user).getRank("heritage:archer_afterhit_arrows")));
		if (rank <= 0) return true;

		ArcherArrowAfterhitPassive.schedule(user, targetLiving, rank, currentArrowDamage);
		return true;
	}
}
