/*
 * Tracks, per thread, the player and mob of a loot drop in progress, so looting lookups made
 * during that drop can add the bonus-looting talent and record the highest level seen.
 * beginDropLoot clears the context, then fills it only for a player-caused kill of a class_1308 by
 * a class_3222 whose server resolves. applyLootingBonus calls made in between raise and remember
 * the level, finishDropLoot passes that level to MobScaling, and endDropLoot must follow to clear
 * the thread locals for later work on the same thread. Separately, mob experience passes through
 * MobScaling, the talent state and an enchantment bonus whose fractional part carries over per
 * player.
 */
package heritage.talents.one;

import heritage.enchant.HeritageEnchantmentEffects;
import heritage.mob_scaling.MobScaling;
import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

public final class MobLootTalentContext {

	/**
	 * Thread-locals keep drops that run on different threads from seeing each other's player, mob
	 * or level.
	 */
	private static final ThreadLocal<class_3222> ACTIVE_LOOT_PLAYER = new ThreadLocal<>();
	private static final ThreadLocal<class_1308> ACTIVE_LOOT_MOB = new ThreadLocal<>();
	private static final ThreadLocal<Integer> ACTIVE_LOOTING_LEVEL = new ThreadLocal<>();
	/**
	 * Per-player fractional experience left over below 1, keyed by UUID; an entry is removed when
	 * its remainder falls to roughly zero.
	 */
	private static final Map<UUID, Float> MOB_XP_ENCHANT_REMAINDERS = new ConcurrentHashMap<>();

	private MobLootTalentContext() {
	}

	public static void beginDropLoot(class_1309 victim, class_1282 source, boolean causedByPlayer) {
		// Clearing first means any early return below leaves an empty context, so later hooks do
		// nothing for this drop.
		ACTIVE_LOOT_PLAYER.remove();
		ACTIVE_LOOT_MOB.remove();
		ACTIVE_LOOTING_LEVEL.remove();

		if (!causedByPlayer || victim == null || victim.method_73183().method_8608())
			return;

		if (!(victim instanceof class_1308 mob)) {
			return;
		}

		if (!(source != null && source.method_5529() instanceof class_3222 player)) {
			return;
		}

		if (MCCompat.server(player) == null) {
			return;
		}

		ACTIVE_LOOT_PLAYER.set(player);
		ACTIVE_LOOT_MOB.set(mob);
		// Starting at 0 lets finishDropLoot report 0 when no looting lookup happens during the
		// drop.
		ACTIVE_LOOTING_LEVEL.set(0);
	}

	public static void finishDropLoot(class_1309 victim) {
		class_3222 player = ACTIVE_LOOT_PLAYER.get();
		class_1308 mob = ACTIVE_LOOT_MOB.get();

		if (player == null || mob == null) {
			return;
		}

		// Receives the highest looting level recorded during this drop, not the level of the last
		// lookup.
		MobScaling.scaleNearbyDroppedMobLoot(victim, player, mob, getActiveLootingLevel());
		MobScaling.dropExtraRareMobScalingLoot(player, mob);
	}

	public static void endDropLoot() {
		ACTIVE_LOOT_PLAYER.remove();
		ACTIVE_LOOT_MOB.remove();
		ACTIVE_LOOTING_LEVEL.remove();
	}

	/**
	 * Changes the level only while a drop context is active and the enchantment matches
	 * class_1893.field_9110; e.g. level 2 with the talent returns 3 and is remembered.
	 */
	public static int applyLootingBonus(class_6880<class_1887> enchantment, int currentLevel) {
		class_3222 player = ACTIVE_LOOT_PLAYER.get();

		if (player == null || enchantment == null) {
			return currentLevel;
		}

		if (!enchantment.method_40225(class_1893.field_9110)) {
			return currentLevel;
		}

		int resultLevel = currentLevel;
		if (OneTalentBonuses.hasBonusLooting(player)) {
			resultLevel = currentLevel + 1;
		}

		rememberLootingLevel(resultLevel);
		return resultLevel;
	}

	/**
	 * Used for lookups outside a tracked drop. For the player of the active drop it adds nothing,
	 * so the talent is not counted twice. Example: -1 without the talent gives 0, and 0 with the
	 * talent gives 1.
	 */
	public static int applyLootingTalentOutsideVanillaLoot(class_3222 player, int currentLevel) {
		if (player == null)
			return Math.max(0, currentLevel);

		int resultLevel = Math.max(0, currentLevel);
		if (ACTIVE_LOOT_PLAYER.get() == player)
			return resultLevel;

		if (OneTalentBonuses.hasBonusLooting(player))
			resultLevel += 1;

		return resultLevel;
	}

	/**
	 * Keeps the maximum: calls with 1, then 3, then 2 leave 3 stored.
	 */
	private static void rememberLootingLevel(int level) {
		if (ACTIVE_LOOT_PLAYER.get() == null) {
			return;
		}

		Integer oldLevel = ACTIVE_LOOTING_LEVEL.get();
		int clamped = Math.max(0, level);
		ACTIVE_LOOTING_LEVEL.set(oldLevel == null ? clamped : Math.max(oldLevel, clamped));
	}

	private static int getActiveLootingLevel() {
		Integer level = ACTIVE_LOOTING_LEVEL.get();
		return level == null ? 0 : Math.max(0, level);
	}

	public static class_1799 applyMobScalingLootBonus(class_1799 stack) {
		return stack;
	}

	/**
	 * Runs the same rare-drop step that finishDropLoot includes, using the stored context; without
	 * a context it does nothing.
	 */
	public static void dropExtraRareMobScalingLoot() {
		class_3222 player = ACTIVE_LOOT_PLAYER.get();
		class_1308 mob = ACTIVE_LOOT_MOB.get();

		if (player == null || mob == null) {
			return;
		}

		MobScaling.dropExtraRareMobScalingLoot(player, mob);
	}

	/**
	 * Non-positive experience, attackers that are not class_3222, mobs that are not class_1308, or
	 * an unresolved server return the input unchanged. Otherwise the MobScaling result feeds the
	 * talent bonus, which feeds the enchantment bonus.
	 */
	public static int applyMobExperienceBonus(int experience, class_1297 attacker, class_1297 mob) {
		if (experience <= 0) {
			return experience;
		}

		if (attacker instanceof class_3222 player) {
			if (!(mob instanceof class_1308)) {
				return experience;
			}

			if (MCCompat.server(player) == null) {
				return experience;
			}

			int scaledExperience = MobScaling.applyMobExperienceRewardBonus(experience, mob);
			int talentExperience = OneTalentState.get(MCCompat.server(player)).applyMobExperienceBonus(player, scaledExperience);
			return applyMobExperienceEnchantBonus(player, talentExperience);
		}

		return experience;
	}

	private static int applyMobExperienceEnchantBonus(class_3222 player, int experience) {
		if (experience <= 0) {
			return experience;
		}

		float bonus = HeritageEnchantmentEffects.getMobExperienceBonus(player.method_6047());
		if (bonus <= 0.0F) {
			return experience;
		}

		// Fractional bonus experience is carried over per player between kills.
		UUID playerId = player.method_5667();
		// Example: 7 experience at bonus 0.25 with nothing stored gives 1.75, so 1 extra is paid
		// and 0.75 is stored; the next 7 gives 2.5, so 2 are paid and 0.5 is stored.
		float rawExtra = experience * bonus + MOB_XP_ENCHANT_REMAINDERS.getOrDefault(playerId, 0.0F);
		int extraExperience = (int) Math.floor(rawExtra);
		float remainder = rawExtra - extraExperience;
		// The 0.0001 threshold treats float noise as zero, so it removes the entry instead of
		// storing a tiny remainder.
		if (remainder > 0.0001F) {
			MOB_XP_ENCHANT_REMAINDERS.put(playerId, remainder);
		} else {
			MOB_XP_ENCHANT_REMAINDERS.remove(playerId);
		}

		return experience + extraExperience;
	}

}
