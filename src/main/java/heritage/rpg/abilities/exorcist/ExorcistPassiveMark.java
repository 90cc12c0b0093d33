/*
 * Tracks a passive mark that stacks on a target with each qualifying hit from a caster, and on the
 * fourth stack detonates into a delayed burst plus periodic damage. Hits enter through
 * tryApplyFromSuccessfulHit or onSuccessfulHit, which gate on a per caster and target cooldown in
 * NEXT_READY_TICK and keep stack expiry ticks in ACTIVE_MARKS. A detonation becomes DamageTask
 * entries in DAMAGE_TASKS, which the end-of-tick handler registered by init fires when their world
 * time arrives, before it prunes marks and stale cooldowns. All state is static and keyed by
 * entity UUIDs, so several casters can mark one target, and the stack-count and resistance queries
 * sum over all of them.
 */
package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.effects.ExorcistFearEffect;
import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.mixin.LivingEntityHurtTimeAccessor;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class ExorcistPassiveMark {
	/**
	 * Stack lifetime in ticks; every new hit resets all of the caster's stacks on that target to
	 * this, so stacks only lapse after 120 ticks without a fresh mark.
	 */
	public static final int BANISHMENT_DURATION_TICKS = 120;
	private static final int STACKS_TO_DETONATE = 4;
	private static final int DETONATION_DELAY_TICKS = 6;
	/**
	 * The burst lands 6 ticks after the detonating hit, and the target keeps counting as 4 stacks
	 * until 6 + 40 = 46 ticks after that hit.
	 */
	private static final int DETONATION_VULNERABILITY_TICKS = 40;

	/**
	 * Per-rank tables are read with ranks 1..5 from clampRank, so index 0 is padding. Each
	 * cooldown is under the 120-tick lifetime: at rank 3, hits every 60 ticks at 0, 60, 120, 180
	 * keep earlier stacks refreshed and reach 4 stacks on the fourth hit.
	 */
	private static final int[] INTERNAL_COOLDOWN_TICKS = new int[]{0, 80, 70, 60, 45, 30};
	private static final float[] BURST_MELEE_RATIO = new float[]{0.0F, 1.00F, 1.05F, 1.10F, 1.15F, 1.20F};
	private static final float[] BURST_RANGED_RATIO = new float[]{0.0F, 1.00F, 1.05F, 1.10F, 1.15F, 1.20F};
	/**
	 * Damage share of each periodic tick; rank 5 melee with 10 attack damage and skill multiplier
	 * 1 gives 3.0 per tick.
	 */
	private static final float[] DOT_MELEE_RATIO = new float[]{0.0F, 0.16F, 0.19F, 0.22F, 0.26F, 0.30F};
	private static final float[] DOT_RANGED_RATIO = new float[]{0.0F, 0.16F, 0.19F, 0.22F, 0.26F, 0.30F};

	/**
	 * Indexed by the stored sanctified-flame rank, which may be 0; rank 5 with 4 stacks gives 0.06
	 * * 4 = 0.24.
	 */
	private static final double[] A3_RESISTANCE_REDUCTION_PER_STACK = new double[]{0.0, 0.030, 0.0375, 0.0450, 0.0525, 0.0600};

	// Scepter: 스택 터지는 공격의 대미지 계수만 추가 +20%.
	private static final double SCEPTER_BURST_RATIO_BONUS = 0.20;
	/**
	 * Secondary hits deal this fraction of the primary burst after the scepter bonus.
	 */
	private static final float SCEPTER_SECONDARY_BURST_DAMAGE_PCT = 0.60F;
	private static final double SCEPTER_SECONDARY_RADIUS = 4.0;
	private static final int SCEPTER_SECONDARY_FEAR_TICKS = 20;

	private static final Map<HitKey, Long> NEXT_READY_TICK = new HashMap<>();
	private static final Map<MarkKey, MarkState> ACTIVE_MARKS = new HashMap<>();
	private static final List<DamageTask> DAMAGE_TASKS = new ArrayList<>();
	/**
	 * Merged into DAMAGE_TASKS only after a full pass, so additions never touch the live iterator
	 * and first run on the next tick.
	 */
	private static final List<DamageTask> QUEUED_DAMAGE_TASKS = new ArrayList<>();

	private ExorcistPassiveMark() {
	}

	/**
	 * Without this registration scheduled damage never fires and entries are never removed from
	 * the maps by the tick pass.
	 */
	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(ExorcistPassiveMark::tick);
	}

	public static int getCooldownTicks(int rank) {
		rank = clampRank(rank);
		return INTERNAL_COOLDOWN_TICKS[rank];
	}

	/**
	 * A pair with no stored ready tick defaults to 0, so its first hit passes; the rank argument
	 * does not affect the check.
	 */
	public static boolean isReady(class_3222 player, class_1309 target, int rank) {
		if (player == null || target == null) return false;
		long now = MCCompat.serverWorld(player).method_75260();
		return now >= NEXT_READY_TICK.getOrDefault(new HitKey(player.method_5667(), target.method_5667()), 0L);
	}

	/**
	 * Applies the class, two-star, friendly-fire and blocked-passive gates, then reads the rank
	 * from player data clamped to 0..5; rank 0 means the ability is not learned and nothing
	 * happens.
	 */
	public static void tryApplyFromSuccessfulHit(class_3222 player, class_1309 target, float attackDamage, boolean rangedAttack) {
		if (player == null || target == null) return;
		if (attackDamage <= 0.0F) return;
		if (FriendlyFireUtil.isProtected(player, target)) return;
		if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) return;

		PlayerRpgData data = RpgData.get(player);
		if (!"exorcist".equals(data.getClassId())) return;
		if (!RpgStarGate.hasStars(player, 2)) return;

		int rank = Math.max(0, Math.min(5, data.getRank("heritage:exorcist_magic_mark")));
		if (rank <= 0) return;

		onSuccessfulHit(player, target, rank, Math.max(0.0F, attackDamage), rangedAttack);
	}

	public static void onSuccessfulHit(class_3222 player, class_1309 target, int rank, float attackDamage, boolean rangedAttack) {
		if (player == null || target == null) return;
		if (!player.method_5805() || !target.method_5805()) return;
		if (attackDamage <= 0.0F) return;
		if (ModEffects.EXORCIST_MAGIC_MARK == null) return;

		rank = clampRank(rank);
		if (!isReady(player, target, rank)) return;

		class_3218 world = MCCompat.serverWorld(player);
		long now = world.method_75260();

		int cooldownTicks = getCooldownTicks(rank);
		// The cooldown is stored before stacking, so it also runs when this hit detonates.
		NEXT_READY_TICK.put(new HitKey(player.method_5667(), target.method_5667()), now + cooldownTicks);
		syncVisibleCooldown(player, cooldownTicks);

		MarkKey markKey = new MarkKey(player.method_5667(), target.method_5667());
		// One state per caster and target is reused; world and both ranks are overwritten on each
		// hit, so the latest hit's sanctified rank drives resistance reduction.
		MarkState state = ACTIVE_MARKS.computeIfAbsent(markKey, ignored -> new MarkState(world));
		state.world = world;
		state.a2Rank = rank;
		state.a3Rank = ExorcistSanctifiedFlamePassive.getActiveRank(player);
		state.pruneExpiredStacks(now);
		state.refreshActiveStacksAndAdd(now, BANISHMENT_DURATION_TICKS);

		int stacks = state.getActiveStacks(now);
		if (stacks >= STACKS_TO_DETONATE) {
			// Clearing the stacks makes the next hit start again from 1, while detonationStacks
			// keeps the effective count at 4 through the vulnerability window.
			state.stackExpireTicks.clear();
			state.detonationStacks = STACKS_TO_DETONATE;
			state.detonationVulnerabilityUntilTick = now + DETONATION_DELAY_TICKS + DETONATION_VULNERABILITY_TICKS;

			scheduleDetonation(player, target, rank, attackDamage, rangedAttack, now + DETONATION_DELAY_TICKS);
			// This caster's stacks are gone, so the visible mark stays only if another caster
			// still has stacks on the target.
			removeVisibleBanishmentIfNoActiveStacks(target, now);
			spawnDetonationStartFx(world, target);
		} else {
			updateVisibleBanishment(target, now);
			spawnStackFx(world, target, stacks);
		}
	}

	public static double getMagicResistanceReductionPct(class_1309 target) {
		return getResistanceReductionPct(target);
	}

	public static double getEffectResistanceReductionPct(class_1309 target) {
		return getResistanceReductionPct(target);
	}

	/**
	 * Sums effective stacks over every caster, including detonation windows, so the result can
	 * exceed 4 when several casters mark one target.
	 */
	public static int getBanishmentStackCount(class_1309 target) {
		if (target == null) return 0;
		long now = target.method_73183().method_75260();
		int stacks = 0;
		UUID targetId = target.method_5667();
		for (Map.Entry<MarkKey, MarkState> entry : ACTIVE_MARKS.entrySet()) {
			if (!entry.getKey().targetId.equals(targetId)) continue;
			MarkState state = entry.getValue();
			stacks += state.getEffectiveStacks(now);
		}
		return stacks;
	}

	/**
	 * Each caster's contribution uses its own stored sanctified rank; states stored with rank 0 or
	 * with no effective stacks add nothing, so the result is 0 when no caster qualifies.
	 */
	private static double getResistanceReductionPct(class_1309 target) {
		if (target == null) return 0.0;
		long now = target.method_73183().method_75260();
		double reduction = 0.0;
		UUID targetId = target.method_5667();
		for (Map.Entry<MarkKey, MarkState> entry : ACTIVE_MARKS.entrySet()) {
			if (!entry.getKey().targetId.equals(targetId)) continue;
			MarkState state = entry.getValue();
			int a3Rank = clampStoredRank(state.a3Rank);
			if (a3Rank <= 0) continue;
			int stacks = state.getEffectiveStacks(now);
			if (stacks <= 0) continue;
			reduction += A3_RESISTANCE_REDUCTION_PER_STACK[a3Rank] * stacks;
		}
		return Math.max(0.0, reduction);
	}

	/**
	 * With attack damage 10, melee rank 5, scepter and skill multiplier 1: burst 10 * 1.40 = 14,
	 * DOT 3.0 per tick, secondary 8.4. The scepter only raises the burst ratio and adds a third
	 * DOT tick.
	 */
	private static void scheduleDetonation(class_3222 player, class_1309 target, int a2Rank, float attackDamage, boolean rangedAttack, long burstTick) {
		UUID casterId = player.method_5667();
		UUID targetId = target.method_5667();
		class_3218 world = MCCompat.serverWorld(player);
		boolean hasScepter = RpgData.isExorcistScepterUnlocked(player);

		float burstRatio = rangedAttack ? BURST_RANGED_RATIO[a2Rank] : BURST_MELEE_RATIO[a2Rank];
		float dotRatio = rangedAttack ? DOT_RANGED_RATIO[a2Rank] : DOT_MELEE_RATIO[a2Rank];
		if (hasScepter) burstRatio += (float) SCEPTER_BURST_RATIO_BONUS;

		float skillMult = HeritageDamageFormula.getSkillDamageMultiplier(player);
		float burstDamage = Math.max(0.0F, attackDamage * burstRatio * skillMult);
		float dotDamage = Math.max(0.0F, attackDamage * dotRatio * skillMult);
		float secondaryBurstDamage = hasScepter ? Math.max(0.0F, burstDamage * SCEPTER_SECONDARY_BURST_DAMAGE_PCT) : 0.0F;

		DAMAGE_TASKS.add(new DamageTask(casterId, targetId, world, burstTick, burstDamage, true, secondaryBurstDamage, dotDamage));
		// DOT ticks follow the burst at 20-tick steps.
		DAMAGE_TASKS.add(new DamageTask(casterId, targetId, world, burstTick + 20L, dotDamage, false, 0.0F, 0.0F));
		DAMAGE_TASKS.add(new DamageTask(casterId, targetId, world, burstTick + 40L, dotDamage, false, 0.0F, 0.0F));
		if (hasScepter) {
			DAMAGE_TASKS.add(new DamageTask(casterId, targetId, world, burstTick + 60L, dotDamage, false, 0.0F, 0.0F));
		}
	}

	/**
	 * Damage tasks run before mark pruning in each server tick.
	 */
	private static void tick(MinecraftServer server) {
		tickDamageTasks(server);
		tickMarks(server);
	}

	private static void tickDamageTasks(MinecraftServer server) {
		Iterator<DamageTask> iterator = DAMAGE_TASKS.iterator();
		while (iterator.hasNext()) {
			DamageTask task = iterator.next();
			// tick returns true only while waiting for its trigger tick; firing or any invalid
			// caster, target or world removes the task.
			if (!task.tick(server)) iterator.remove();
		}
		if (!QUEUED_DAMAGE_TASKS.isEmpty()) {
			DAMAGE_TASKS.addAll(QUEUED_DAMAGE_TASKS);
			QUEUED_DAMAGE_TASKS.clear();
		}
	}

	private static void tickMarks(MinecraftServer server) {
		long oldestUsefulCooldown = Long.MAX_VALUE;
		Iterator<Map.Entry<MarkKey, MarkState>> iterator = ACTIVE_MARKS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<MarkKey, MarkState> entry = iterator.next();
			MarkState state = entry.getValue();
			// Each state is pruned with its own world's time.
			long now = state.world.method_75260();
			int before = state.stackExpireTicks.size();
			state.pruneExpiredStacks(now);

			// A state is dropped once it has no stacks and its vulnerability window has passed;
			// the visible mark is cleared unless other casters still hold stacks.
			if (state.stackExpireTicks.isEmpty() && now > state.detonationVulnerabilityUntilTick) {
				class_1309 target = findTarget(server, entry.getKey().targetId);
				if (target != null && target.method_6059(ModEffects.EXORCIST_MAGIC_MARK)) {
					removeVisibleBanishmentIfNoActiveStacks(target, now);
				}
				iterator.remove();
				continue;
			}

			// The visible mark is rebuilt only when pruning removed stacks, so its amplifier and
			// duration follow the new count.
			if (before != state.stackExpireTicks.size()) {
				class_1309 target = findTarget(server, entry.getKey().targetId);
				if (target != null) updateVisibleBanishment(target, now);
			}
		}

		long nowAnyWorld = -1L;
		Iterator<Map.Entry<HitKey, Long>> cooldownIterator = NEXT_READY_TICK.entrySet().iterator();
		while (cooldownIterator.hasNext()) {
			Map.Entry<HitKey, Long> entry = cooldownIterator.next();
			// One caster's world time is used for every cooldown entry. If that caster is offline,
			// the overworld's time is used instead.
			if (nowAnyWorld < 0L) {
				class_3222 player = server.method_3760().method_14602(entry.getKey().casterId);
				nowAnyWorld = player == null ? server.method_30002().method_75260() : MCCompat.serverWorld(player).method_75260();
			}
			// A cooldown entry is dropped once its ready tick is more than 120 ticks in the past.
			if (nowAnyWorld != oldestUsefulCooldown && entry.getValue() + BANISHMENT_DURATION_TICKS < nowAnyWorld) {
				cooldownIterator.remove();
			}
		}
	}

	/**
	 * Searches every server world in turn and returns the first living entity with that UUID, or
	 * null.
	 */
	private static class_1309 findTarget(MinecraftServer server, UUID targetId) {
		for (class_3218 world : server.method_3738()) {
			class_1297 entity = world.method_66347(targetId);
			if (entity instanceof class_1309 living) return living;
		}
		return null;
	}

	/**
	 * Combines stacks of all casters on the target; with 2 stacks whose latest expiry is now + 120
	 * the mark gets duration 120 and amplifier 1. Detonation-window stacks are not counted here.
	 */
	private static void updateVisibleBanishment(class_1309 target, long now) {
		if (target == null || ModEffects.EXORCIST_MAGIC_MARK == null) return;

		int stacks = 0;
		long maxExpireTick = 0L;
		UUID targetId = target.method_5667();
		for (Map.Entry<MarkKey, MarkState> entry : ACTIVE_MARKS.entrySet()) {
			if (!entry.getKey().targetId.equals(targetId)) continue;
			MarkState state = entry.getValue();
			state.pruneExpiredStacks(now);
			stacks += state.stackExpireTicks.size();
			for (Long expireTick : state.stackExpireTicks) maxExpireTick = Math.max(maxExpireTick, expireTick);
		}

		if (stacks <= 0 || maxExpireTick <= now) {
			target.method_6016(ModEffects.EXORCIST_MAGIC_MARK);
			return;
		}

		int duration = Math.max(1, (int) (maxExpireTick - now));
		// Amplifier is stacks - 1 capped at 3, so 4 or more stacks from several casters all show
		// as amplifier 3.
		int amplifier = Math.max(0, Math.min(3, stacks - 1));
		target.method_6092(new class_1293(ModEffects.EXORCIST_MAGIC_MARK, duration, amplifier, false, true, true));
	}

	/**
	 * Only active stacks keep the mark; detonation-window counts do not.
	 */
	private static void removeVisibleBanishmentIfNoActiveStacks(class_1309 target, long now) {
		if (target == null || ModEffects.EXORCIST_MAGIC_MARK == null) return;
		UUID targetId = target.method_5667();
		for (Map.Entry<MarkKey, MarkState> entry : ACTIVE_MARKS.entrySet()) {
			if (!entry.getKey().targetId.equals(targetId)) continue;
			if (entry.getValue().getActiveStacks(now) > 0) {
				updateVisibleBanishment(target, now);
				return;
			}
		}
		target.method_6016(ModEffects.EXORCIST_MAGIC_MARK);
	}

	private static void syncVisibleCooldown(class_3222 player, int cooldownTicks) {
		// The rank passed along is re-read from player data rather than taken from the caller's
		// rank.
		RpgData.setCooldownAndGrantClassExperience(player, "heritage:exorcist_magic_mark", cooldownTicks, Math.max(0, Math.min(5, RpgData.get(player).getRank("heritage:exorcist_magic_mark"))));
		RpgData.markDirty(player);
		RpgData.sync(player);
	}

	/**
	 * Particle count and volume grow with stacks: 3 stacks give 13 particles at volume 0.40.
	 */
	private static void spawnStackFx(class_3218 world, class_1309 target, int stacks) {
		world.method_65096(class_2398.field_23114,
				target.method_23317(), target.method_23323(0.65), target.method_23321(),
				4 + stacks * 3, 0.22D, 0.22D, 0.22D, 0.015D);
		world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14970),
				class_3419.field_15248, 0.25F + stacks * 0.05F, 1.55F);
	}

	private static void spawnDetonationStartFx(class_3218 world, class_1309 target) {
		world.method_65096(class_2398.field_22246,
				target.method_23317(), target.method_23323(0.6), target.method_23321(),
				24, 0.35D, 0.35D, 0.35D, 0.03D);
		world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14858),
				class_3419.field_15248, 0.75F, 0.85F);
	}

	/**
	 * Floors at 1, so a caller passing rank 0 to onSuccessfulHit still runs at rank 1.
	 */
	public static int clampRank(int rank) {
		return Math.max(1, Math.min(5, rank));
	}

	/**
	 * Keeps 0 so a state whose caster has no sanctified rank can be skipped in the resistance sum.
	 */
	private static int clampStoredRank(int rank) {
		return Math.max(0, Math.min(5, rank));
	}

	private record HitKey(UUID casterId, UUID targetId) {
	}

	private record MarkKey(UUID casterId, UUID targetId) {
	}

	private static final class MarkState {
		private class_3218 world;
		private int a2Rank;
		private int a3Rank;
		/**
		 * One expiry tick per stack; after every hit all entries hold the same value.
		 */
		private final List<Long> stackExpireTicks = new ArrayList<>();
		private int detonationStacks;
		private long detonationVulnerabilityUntilTick;

		private MarkState(class_3218 world) {
			this.world = world;
		}

		private int getActiveStacks(long now) {
			pruneExpiredStacks(now);
			return stackExpireTicks.size();
		}

		/**
		 * During the window after detonation the effective count is at least 4 even though the
		 * active list is empty.
		 */
		private int getEffectiveStacks(long now) {
			int active = getActiveStacks(now);
			int detonation = now <= detonationVulnerabilityUntilTick ? detonationStacks : 0;
			return Math.max(active, detonation);
		}

		/**
		 * Existing stacks and the new one share one expiry: a hit at tick 50 on two live stacks
		 * leaves three stacks expiring at 170.
		 */
		private void refreshActiveStacksAndAdd(long now, int durationTicks) {
			refreshActiveStacks(now, durationTicks);
			stackExpireTicks.add(now + durationTicks);
		}

		private void refreshActiveStacks(long now, int durationTicks) {
			pruneExpiredStacks(now);
			long expireTick = now + durationTicks;
			for (int i = 0; i < stackExpireTicks.size(); i++) stackExpireTicks.set(i, expireTick);
		}

		private void pruneExpiredStacks(long now) {
			// A stack expiring exactly at now counts as expired.
			stackExpireTicks.removeIf(expireTick -> expireTick <= now);
			if (now > detonationVulnerabilityUntilTick) detonationStacks = 0;
		}
	}


	/**
	 * Returns the per-tick DOT the caster's current weapon would deal, using the ranged formula
	 * when the held ranged weapon has positive damage, else the melee formula with the stack from
	 * method_6047. No scepter term applies, matching scheduleDetonation, and it returns 0 under
	 * the same class, star and rank gates as tryApplyFromSuccessfulHit.
	 */
	public static float computeCurrentDotDamage(class_3222 player, class_1309 target) {
		if (player == null || target == null || !player.method_5805()) return 0.0F;
		PlayerRpgData data = RpgData.get(player);
		if (!"exorcist".equals(data.getClassId())) return 0.0F;
		if (!RpgStarGate.hasStars(player, 2)) return 0.0F;
		int rank = Math.max(0, Math.min(5, data.getRank("heritage:exorcist_magic_mark")));
		if (rank <= 0) return 0.0F;

		float heldRangedDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(player);
		if (heldRangedDamage > 0.0F) {
			float attackDamage = HeritageDamageFormula.computeRangedWeaponAttackDamage(player, heldRangedDamage);
			return Math.max(0.0F, attackDamage * DOT_RANGED_RATIO[rank] * HeritageDamageFormula.getSkillDamageMultiplier(player));
		}
		float attackDamage = HeritageDamageFormula.computeMeleeWeaponAttackDamage(player, target, player.method_6047(), 0.0F);
		return Math.max(0.0F, attackDamage * DOT_MELEE_RATIO[rank] * HeritageDamageFormula.getSkillDamageMultiplier(player));
	}

	private static void applyMagicDamage(class_3222 caster, class_1309 target, float damage) {
		if (caster == null || target == null || damage <= 0.0F || !caster.method_5805() || !target.method_5805()) return;
		if (FriendlyFireUtil.isProtected(caster, target)) return;

		((EntityDamageCooldownAccessor) target).heritage$setTimeUntilRegen(0);
		((LivingEntityHurtTimeAccessor) target).heritage$setHurtTime(0);
		((LivingEntityHurtTimeAccessor) target).heritage$setMaxHurtTime(0);
		MCCompat.damage(target, caster.method_48923().method_48831(), damage);
	}

	private static void applyScepterSecondaryExplosion(class_3222 caster, class_1309 primaryTarget, class_3218 world, float secondaryBurstDamage, float dotDamage) {
		if (caster == null || primaryTarget == null || world == null) return;
		// Stops only when there is neither secondary damage nor a fear effect to apply.
		if (secondaryBurstDamage <= 0.0F && ModEffects.EXORCIST_FEAR == null) return;

		// The box query is narrowed by squared distance to a 4-block sphere around the primary
		// target, excluding the primary target, the caster and protected entities.
		List<class_1309> secondaryTargets = world.method_8390(class_1309.class,
				primaryTarget.method_5829().method_1014(SCEPTER_SECONDARY_RADIUS),
				entity -> entity != null
						&& entity.method_5805()
						&& entity != primaryTarget
						&& entity != caster
						&& entity.method_5858(primaryTarget) <= SCEPTER_SECONDARY_RADIUS * SCEPTER_SECONDARY_RADIUS
						&& !FriendlyFireUtil.isProtected(caster, entity));

		for (class_1309 secondary : secondaryTargets) {
			applyMagicDamage(caster, secondary, secondaryBurstDamage);
			if (ModEffects.EXORCIST_FEAR != null) {
				ExorcistFearEffect.setFearSource(secondary, caster);
				secondary.method_37222(new class_1293(ModEffects.EXORCIST_FEAR, SCEPTER_SECONDARY_FEAR_TICKS, 0, false, true, true), caster);
			}
			world.method_65096(class_2398.field_22246,
					secondary.method_23317(), secondary.method_23323(0.6), secondary.method_23321(),
					10, 0.25D, 0.25D, 0.25D, 0.01D);
		}
	}

	/**
	 * Burst tasks carry the secondary burst damage; DOT tasks carry zeros there.
	 */
	private record DamageTask(UUID casterId, UUID targetId, class_3218 world, long triggerTick, float damage, boolean burst, float secondaryBurstDamage, float secondaryDotDamage) {
		private boolean tick(MinecraftServer server) {
			if (world == null || world.method_8608()) return false;
			if (world.method_75260() < triggerTick) return true;
			if (damage <= 0.0F) return false;

			class_3222 caster = server.method_3760().method_14602(casterId);
			// A caster who is no longer in the player list cancels the task.
			if (caster == null || !caster.method_5805()) return false;

			class_1297 entity = world.method_66347(targetId);
			if (!(entity instanceof class_1309 target) || !target.method_5805()) return false;
			if (FriendlyFireUtil.isProtected(caster, target)) return false;

			applyMagicDamage(caster, target, damage);
			if (burst && secondaryBurstDamage > 0.0F) {
				applyScepterSecondaryExplosion(caster, target, world, secondaryBurstDamage, secondaryDotDamage);
			}
			// A burst shows one particle with no spread; DOT ticks show 10 spread particles.
			world.method_65096(burst ? class_2398.field_38908 : class_2398.field_22246,
					target.method_23317(), target.method_23323(0.6), target.method_23321(),
					burst ? 1 : 10,
					burst ? 0.0D : 0.25D,
					burst ? 0.0D : 0.25D,
					burst ? 0.0D : 0.25D,
					burst ? 0.0D : 0.01D);
			return false;
		}
	}
}
