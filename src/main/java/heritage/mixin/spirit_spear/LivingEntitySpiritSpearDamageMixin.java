/*
 * Applies spear combo effects around method_64397 of class_1309 when the damage source's
 * method_5529 entity is a class_1657 whose method_6047 stack holds a SpiritSpearItem. Before the
 * body runs, a second strike scales the incoming amount. After a call that returns true, the
 * target loses 1 mana, a third strike by a class_3222 schedules an extra hit, and the hit is
 * recorded in SpiritSpearState. Only the return hook advances the combo, and it does so as its
 * last step.
 */
package heritage.mixin.spirit_spear;

import heritage.combat.WeaponAbilityDamage;
import heritage.weapon.WeaponMeleePassiveHooks;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearManaCompat;
import heritage.weapon.spirit_spear.SpiritSpearState;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 长矛连击：第二击伤害 ×1.2，第三击延迟附加一次魔法伤害；每次命中燃烧目标 1 点法力。
 */
@Mixin(class_1309.class)
public abstract class LivingEntitySpiritSpearDamageMixin {

	@ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true)
	private float heritage$modifySpiritSpearComboDamage(float amount, class_3218 world, class_1282 source) {
		// When passives are suppressed, the amount goes through unchanged.
		if (WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) {
			return amount;
		}
		if (source.method_5529() instanceof class_1657 player) {
			if (!(player.method_6047().method_7909() instanceof SpiritSpearItem)) {
				return amount;
			}
			long now = player.method_73183().method_75260();
			// Example: 10.0 on a second strike becomes 12.0, and every other step returns the
			// amount as is.
			if (SpiritSpearState.isSecondStrike(player, now)) {
				return amount * 1.2F;
			}
			return amount;
		}
		return amount;
	}

	@Inject(method = "method_64397", at = @At("RETURN"))
	private void heritage$afterSpiritSpearHit(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		if (WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) {
			return;
		}
		// A false result means no damage was applied, so there is no mana burn, no bonus hit and
		// no combo progress.
		if (!cir.getReturnValue()) {
			return;
		}
		if (source.method_5529() instanceof class_1657 player) {
			if (!(player.method_6047().method_7909() instanceof SpiritSpearItem)) {
				return;
			}
			class_1309 target = (class_1309) (Object) this;
			long now = player.method_73183().method_75260();
			// Mana burn happens on every successful spear hit, before the third-strike check.
			SpiritSpearManaCompat.burnMana(target, 1.0f);
			// The bonus needs a class_3222, so a third strike by another class_1657 still burns
			// mana and records the hit but schedules nothing.
			if (SpiritSpearState.isThirdStrike(player, now) && player instanceof class_3222 serverPlayer) {
				// Bonus damage comes from WeaponAbilityDamage.melee with the current method_6047
				// stack and the arguments 0.65, 0 and false.
				float magicDamage = WeaponAbilityDamage.melee(
					serverPlayer,
					target,
					serverPlayer.method_6047(),
					0.65F,
					0,
					false
				);
				SpiritSpearDelayedHit.schedule(world, target, serverPlayer, magicDamage, 6);
			}
			// This runs after the third-strike check, so isThirdStrike sees the state from before
			// this hit is counted.
			SpiritSpearState.recordSuccessfulMeleeHit(player, now);
		}
	}
}
