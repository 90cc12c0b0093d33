/*
 * Keeps a per-thread context for one server-side player melee attack and uses it to replace the
 * vanilla damage of that attack with the Heritage formula. beginAttack records the attacker, the
 * target's id, the held stack, the falling-critical state, a single precise roll and the current
 * tick; modifyIncomingMeleeDamage then swaps in the computed amount; afterIncomingMeleeDamage runs
 * the on-hit talents, experience, marks, echo strikes and spear effects once; endAttack clears the
 * context. Damage only counts as this attack when matches confirms the same tick, target and
 * attacker, so stray damage during the attack is left alone.
 */
package heritage.combat;

import heritage.ModItems;
import heritage.api.PreciseHitUtil;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.rpg.abilities.samurai.SamuraiEchoStrikeScheduler;
import heritage.talents.one.ClassAttackTalentHooks;
import heritage.talents.one.ClassExperienceUtil;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearManaCompat;
import heritage.weapon.spirit_spear.SpiritSpearState;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class HeritageMeleeAttackHooks {
	/**
	 * Holds one attack per thread; a new beginAttack replaces any context that endAttack did not
	 * clear.
	 */
	private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

	private HeritageMeleeAttackHooks() {
	}

	/**
	 * Non-player attackers and non-living targets clear the context so an earlier attack's data
	 * cannot match this hit.
	 */
	public static void beginAttack(class_1657 player, class_1297 target) {
		if (!(player instanceof class_3222 serverPlayer) || !(target instanceof class_1309 livingTarget)) {
			CURRENT.remove();
			return;
		}
		if (player.method_73183().method_8608()) {
			// На клиенте урон не применяется, контекст атаки не нужен.
			CURRENT.remove();
			return;
		}
		class_1799 stack = serverPlayer.method_6047();
		boolean fallingCritical = isFallingCritical(serverPlayer);
		// Precise hit для обычного удара разыгрывается здесь один раз на атаку.
		boolean precise = PreciseHitUtil.rollPreciseMelee(serverPlayer);
		// matches rebuilds the tick with the same expression, so both sides always read the same
		// counter.
		long tick = MCCompat.server(serverPlayer) != null ? MCCompat.server(serverPlayer).method_3780() : serverPlayer.method_51469().method_75260();
		CURRENT.set(new Context(serverPlayer, livingTarget.method_5628(), stack.method_7972(), fallingCritical, precise, tick));
	}

	public static void endAttack(class_1657 player) {
		CURRENT.remove();
	}

	public static float modifyIncomingMeleeDamage(class_1309 target, class_3218 world, class_1282 source, float amount) {
		Context context = CURRENT.get();
		// Damage that does not belong to the recorded attack, or is not positive, passes through
		// untouched, as does damage to friendly-fire-protected targets or while weapon passives
		// are suppressed.
		if (!matches(context, target, source) || amount <= 0.0F) return amount;
		if (FriendlyFireUtil.isProtected(context.player, target)) return amount;
		if (WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) return amount;

		long now = context.player.method_51469().method_75260();
		boolean spiritSpearSecondStrike = context.stack.method_7909() instanceof SpiritSpearItem
			&& SpiritSpearState.isSecondStrike(context.player, now);
		HeritageDamageFormula.MeleeResult result = HeritageDamageFormula.computeMeleeAttackDamage(
			context.player,
			target,
			context.stack,
			amount,
			context.fallingCritical,
			context.precise,
			spiritSpearSecondStrike
		);
		// Stored so afterIncomingMeleeDamage reports the replaced amount, not the vanilla one.
		context.modifiedDamage = result.damage();
		context.mjolnirPrecise = result.mjolnirPrecise();
		context.damageWasModified = true;
		return context.modifiedDamage;
	}

	public static void afterIncomingMeleeDamage(class_1309 target, class_3218 world, class_1282 source, boolean didDamage) {
		Context context = CURRENT.get();
		// afterHandled makes the on-hit effects run at most once per context, even if several
		// damage events match.
		if (!didDamage || !matches(context, target, source) || context.afterHandled) return;
		context.afterHandled = true;

		// If modifyIncomingMeleeDamage never replaced the amount, hitDamage is 0 and no on-hit
		// effect fires.
		float hitDamage = context.damageWasModified ? context.modifiedDamage : 0.0F;
		if (hitDamage <= 0.0F) return;
		if (FriendlyFireUtil.isProtected(context.player, target)) return;
		if (WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) return;

		ClassAttackTalentHooks.onWeaponAttack(context.player);
		ClassExperienceUtil.grantMeleeHit(context.player, context.precise, context.fallingCritical);
		ExorcistPassiveMark.tryApplyFromSuccessfulHit(context.player, target, hitDamage, false);
		SamuraiEchoStrikeScheduler.onSuccessfulMeleeAttack(context.player, target, hitDamage, context.fallingCritical);
		WeaponMeleePassiveHooks.afterSuccessfulMeleeHit(context.player, target, hitDamage, context.precise);
		if (context.precise) {
			PreciseHitUtil.sendHudToast(context.player);
			PreciseHitUtil.playPreciseFx(target, context.player);
		}

		if (context.stack.method_7909() instanceof SpiritSpearItem) {
			afterSpiritSpearMeleeHit(context.player, target, world, hitDamage);
		}
	}

	private static void afterSpiritSpearMeleeHit(class_3222 player, class_1309 target, class_3218 world, float hitDamage) {
		long now = player.method_51469().method_75260();

		// Обычный удар копья сжигает 1 ману цели; третий удар цепочки добавляет отложенный магический удар.
		SpiritSpearManaCompat.burnMana(target, 1.0F);

		// Checked before recordSuccessfulMeleeHit below, so it sees the spear state from before
		// this hit.
		if (SpiritSpearState.isThirdStrike(player, now)) {
			// Extra magic hit at a 0.65 weapon multiplier, with no extra targets and no falloff;
			// it is handed to SpiritSpearDelayedHit.schedule with 6.
			float magicDamage = WeaponAbilityDamage.melee(player, target, player.method_6047(), 0.65F, 0, false);
			SpiritSpearDelayedHit.schedule(world, target, player, magicDamage, 6);
		}

		SpiritSpearState.recordSuccessfulMeleeHit(player, now);
	}

	/**
	 * A hit matches only in the start tick, on the recorded target id, when source.method_5529()
	 * is the player and source.method_5526() is null or the player.
	 */
	private static boolean matches(Context context, class_1309 target, class_1282 source) {
		if (context == null || target == null || source == null) return false;
		long currentTick = MCCompat.server(context.player) != null ? MCCompat.server(context.player).method_3780() : context.player.method_51469().method_75260();
		if (currentTick != context.startedTick) return false;
		if (target.method_5628() != context.targetId) return false;
		if (source.method_5529() != context.player) return false;
		return source.method_5526() == null || source.method_5526() == context.player;
	}

	/**
	 * Определяет, должен ли текущий удар пройти как магический урон:
	 * это точный удар Мьёльниром по цели текущей атаки.
	 */
	public static boolean shouldUseMagicDamageForCurrentMelee(class_1657 player, class_1297 target) {
		Context context = CURRENT.get();
		// Unlike matches, this checks neither the tick nor the damage source, only the player,
		// target id, precise roll and stack.
		if (!(player instanceof class_3222 serverPlayer) || !(target instanceof class_1309 livingTarget)) return false;
		return context != null
			&& context.player == serverPlayer
			&& context.targetId == livingTarget.method_5628()
			&& context.precise
			&& context.stack.method_31574(ModItems.MJOLNIR);
	}

	/**
	 * True only when field_6017 is positive and none of the six following checks holds; it is
	 * evaluated once in beginAttack.
	 */
	private static boolean isFallingCritical(class_3222 player) {
		return player.field_6017 > 0.0D
			&& !player.method_24828()
			&& !player.method_6101()
			&& !player.method_5799()
			&& !player.method_6059(class_1294.field_5919)
			&& !player.method_5765()
			&& !player.method_5624();
	}

	/**
	 * The final fields are fixed at beginAttack; modifyIncomingMeleeDamage writes the mutable
	 * ones, and afterIncomingMeleeDamage reads them.
	 */
	private static final class Context {
		final class_3222 player;
		final int targetId;
		final class_1799 stack;
		final boolean fallingCritical;
		final boolean precise;
		final long startedTick;
		boolean damageWasModified;
		boolean afterHandled;
		boolean mjolnirPrecise;
		float modifiedDamage;

		Context(class_3222 player, int targetId, class_1799 stack, boolean fallingCritical, boolean precise, long startedTick) {
			this.player = player;
			this.targetId = targetId;
			this.stack = stack;
			this.fallingCritical = fallingCritical;
			this.precise = precise;
			this.startedTick = startedTick;
		}
	}
}
