/*
 * Runs an enchantment-driven damage-over-time burn for melee hits. apply works out a per-hit
 * damage from the enchantment level, sets the target burning and records a Burn keyed by the
 * target's UUID in a shared map. tick, called once per server tick, counts each burn down and
 * calls applyDamage every 20 ticks. shouldSuppressVanillaFireDamage lets other code skip damage of
 * one type while a target has an entry, so the scheduled hits stand in for it.
 */
package heritage.enchant;

import heritage.combat.AbilityDamageSource;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

public final class FireAspectSkillBurn {
	private static final int DURATION_TICKS = 80;
	private static final int DAMAGE_INTERVAL_TICKS = 20;
	private static final float LEVEL_ONE_DAMAGE_MULTIPLIER = 0.05F;
	private static final float LEVEL_TWO_DAMAGE_MULTIPLIER = 0.10F;
	/**
	 * Keyed by target UUID, so a second apply on the same target replaces its burn and restarts
	 * both counters. ConcurrentHashMap's iterator supports the removals that tick makes while
	 * iterating.
	 */
	private static final Map<UUID, Burn> ACTIVE_BURNS = new ConcurrentHashMap<>();

	private FireAspectSkillBurn() {}

	public static void apply(
			class_3222 attacker,
			class_1309 target,
			class_1799 weaponStack,
			int fireTicksBeforeAttack
	) {
		if (attacker == null || target == null || weaponStack == null || weaponStack.method_7960()) {
			return;
		}
		if (!(target.method_73183() instanceof class_3218 world)) {
			return;
		}
		if (FriendlyFireUtil.isProtected(attacker, target)) {
			return;
		}

		// The level is capped at 2, so any level of 2 or above uses the 10% multiplier, and level
		// 1 uses 5%.
		int level = Math.min(2, HeritageEnchantmentEffects.getLevel(weaponStack, class_1893.field_9124));
		if (level <= 0) {
			return;
		}

		float multiplier = level >= 2 ? LEVEL_TWO_DAMAGE_MULTIPLIER : LEVEL_ONE_DAMAGE_MULTIPLIER;
		// The damage per hit is computed once, at the moment of the attack, and stored in the
		// Burn; later changes to the attacker or weapon do not alter it.
		float damagePerTick = WeaponAbilityDamage.melee(attacker, target, weaponStack.method_7972(), multiplier, 0, false);
		// Passes the larger of the pre-attack fire ticks (floored at 0) and 80, so a longer
		// existing burn is not shortened.
		target.method_20803(Math.max(Math.max(0, fireTicksBeforeAttack), DURATION_TICKS));
		// The target is stored by its in-world numeric id for lookup in its world, and the
		// attacker by UUID, so the attacker can be found again through the player list on each
		// hit.
		ACTIVE_BURNS.put(target.method_5667(), new Burn(
				world.method_27983(),
				target.method_5628(),
				attacker.method_5667(),
				Math.max(0.0F, damagePerTick),
				DURATION_TICKS,
				DAMAGE_INTERVAL_TICKS
		));
	}

	public static boolean shouldSuppressVanillaFireDamage(class_1309 target, class_1282 source) {
		return target != null
				&& source != null
				&& source.method_49708(class_8111.field_42337)
				&& ACTIVE_BURNS.containsKey(target.method_5667());
	}

	public static void tick(MinecraftServer server) {
		Iterator<Map.Entry<UUID, Burn>> iterator = ACTIVE_BURNS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Burn> entry = iterator.next();
			Burn burn = entry.getValue();
			// Entries whose world is no longer loaded, or whose target is gone or dead, are
			// dropped without dealing further damage.
			class_3218 world = server.method_3847(burn.worldKey);
			if (world == null) {
				iterator.remove();
				continue;
			}

			class_1297 entity = world.method_8469(burn.targetEntityId);
			if (!(entity instanceof class_1309 target) || !target.method_5805()) {
				iterator.remove();
				continue;
			}

			// Trace with 80 and 20: the counters read 60/0, 40/0, 20/0 and 0/0 at ticks 20, 40, 60
			// and 80. That gives four hits, with the last landing before the entry is removed on
			// that same tick.
			burn.remainingTicks--;
			burn.ticksUntilDamage--;
			if (burn.ticksUntilDamage <= 0) {
				burn.ticksUntilDamage = DAMAGE_INTERVAL_TICKS;
				applyDamage(server, world, target, burn);
			}
			if (burn.remainingTicks <= 0) {
				iterator.remove();
			}
		}
	}

	/**
	 * A burn of zero or less deals nothing. If the attacker is online, friendly-fire protection is
	 * checked again and the hit is credited to them. Otherwise the world's generic source is used,
	 * so the burn still finishes.
	 */
	private static void applyDamage(MinecraftServer server, class_3218 world, class_1309 target, Burn burn) {
		if (burn.damagePerTick <= 0.0F) {
			return;
		}

		class_3222 attacker = server.method_3760().method_14602(burn.attackerUuid);
		if (attacker != null) {
			if (FriendlyFireUtil.isProtected(attacker, target)) {
				return;
			}
			HeritageDamageFormula.damageWithMeleeDebuffsPreApplied(
					target,
					AbilityDamageSource.wrap(attacker.method_48923().method_48815(attacker, attacker)),
					burn.damagePerTick
			);
			return;
		}

		HeritageDamageFormula.damageWithMeleeDebuffsPreApplied(
				target,
				AbilityDamageSource.wrap(world.method_48963().method_48831()),
				burn.damagePerTick
		);
	}

	/**
	 * Per-target burn state. The identity and damage fields are fixed; the two counters are
	 * decremented only by tick.
	 */
	private static final class Burn {
		private final class_5321<class_1937> worldKey;
		private final int targetEntityId;
		private final UUID attackerUuid;
		private final float damagePerTick;
		private int remainingTicks;
		private int ticksUntilDamage;

		private Burn(
				class_5321<class_1937> worldKey,
				int targetEntityId,
				UUID attackerUuid,
				float damagePerTick,
				int remainingTicks,
				int ticksUntilDamage
		) {
			this.worldKey = worldKey;
			this.targetEntityId = targetEntityId;
			this.attackerUuid = attackerUuid;
			this.damagePerTick = damagePerTick;
			this.remainingTicks = remainingTicks;
			this.ticksUntilDamage = ticksUntilDamage;
		}
	}
}
