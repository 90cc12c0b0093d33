/*
 * Runs a healer's life aura. Every server tick it finds living allies near each qualifying healer,
 * gives them vampirism and damage attribute modifiers scaled by the aura rank, and records which
 * healers cover each target. When several healers reach one target, each bonus takes the highest
 * value rather than a sum. A damage hook heals attackers by their vampirism and credits the heal a
 * buffed player gained to each covering healer other than that player. The two static maps are
 * rebuilt at the end of each tick, so between ticks they describe the previous tick's aura; init
 * must run to register both hooks.
 */
package heritage.rpg.abilities.healer;

import heritage.rpg.ModAttributes;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.MCCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class HealerLifeAuraPassive {
	private static final double RADIUS = 10.0D;
	/**
	 * Indexed by the clamped aura rank 0 to 5; index 0 is zero so rank 0 grants nothing. At rank 3
	 * an ally gets 0.10 vampirism.
	 */
	private static final double[] VAMPIRISM_PCT = {0.0D, 0.08D, 0.10D, 0.12D, 0.145D, 0.17D};
	/**
	 * Added to melee and ranged weapon damage for players and to attack damage for other allies,
	 * by the same rank index.
	 */
	private static final double[] DAMAGE_PCT = {0.0D, 0.05D, 0.06D, 0.07D, 0.085D, 0.10D};
	/**
	 * Given only when the healer is the sole entity inside their own aura.
	 */
	private static final double[] SOLO_SKILL_DAMAGE_PCT = {0.0D, 0.05D, 0.06D, 0.07D, 0.085D, 0.10D};

	/**
	 * Fixed ids let each tick remove exactly the modifiers it added before adding fresh ones.
	 */
	private static final class_2960 PLAYER_VAMP_ID = class_2960.method_60655("heritage", "healer_life_aura_vampirism");
	private static final class_2960 PLAYER_MELEE_ID = class_2960.method_60655("heritage", "healer_life_aura_melee");
	private static final class_2960 PLAYER_RANGED_ID = class_2960.method_60655("heritage", "healer_life_aura_ranged");
	private static final class_2960 PLAYER_SKILL_ID = class_2960.method_60655("heritage", "healer_life_aura_solo_skill_damage");
	private static final class_2960 MOB_ATTACK_ID = class_2960.method_60655("heritage", "healer_life_aura_mob_attack");
	private static final class_2390 RING_DUST = new class_2390(MCCompat.rgb(0.73F, 0.25F, 0.95F), 1.15F);

	/**
	 * Buffs granted in the last tick, keyed by entity UUID. The next tick compares against it to
	 * strip modifiers from entities that left every aura.
	 */
	private static final Map<UUID, BuffState> APPLIED_BUFFS = new HashMap<>();
	/**
	 * For each buffed entity, the UUIDs of the healers whose aura reached it last tick. The damage
	 * hook and getActiveHealers read it.
	 */
	private static final Map<UUID, Set<UUID>> ACTIVE_HEALERS_BY_TARGET = new HashMap<>();

	private static boolean initDone = false;

	private HealerLifeAuraPassive() {
	}

	public static void init() {
		// Registering twice would run each handler twice per event.
		if (initDone) return;
		initDone = true;
		ServerTickEvents.END_SERVER_TICK.register(HealerLifeAuraPassive::tick);
		ServerLivingEntityEvents.AFTER_DAMAGE.register(HealerLifeAuraPassive::afterDamage);
	}

	private static void tick(MinecraftServer server) {
		Map<UUID, BuffState> nextBuffs = new HashMap<>();
		Map<UUID, Set<UUID>> nextHealersByTarget = new HashMap<>();
		Map<UUID, class_1309> entities = new HashMap<>();

		// Players are stripped first, so a player who left every aura ends the tick without the
		// modifiers. Those still covered get them back below.
		for (class_3222 player : server.method_3760().method_14571()) {
			removePlayerModifiers(player);
		}

		for (class_3222 healer : server.method_3760().method_14571()) {
			if (!healer.method_5805()) continue;

			PlayerRpgData data = RpgData.get(healer);
			if (!"healer".equals(data.getClassId())) continue;

			// Clamps the stored rank to 0..5 so it can index the tables; a stored rank of 7 reads
			// as 5.
			int rank = Math.max(0, Math.min(5, data.getRank("heritage:healer_life_aura")));
			if (rank <= 0 || RpgAbilityBlock.isPassiveAbilitiesBlocked(healer) || !RpgStarGate.hasStars(healer, 3)) continue;

			double vamp = VAMPIRISM_PCT[rank];
			double damage = DAMAGE_PCT[rank];
			double maxDistanceSq = RADIUS * RADIUS;
			class_3218 world = MCCompat.serverWorld(healer);
			// The box grows 10 blocks sideways and 4 up and down, and the squared-distance test
			// trims it to a 10-block sphere. An ally 3 blocks away but 5 blocks higher is outside
			// the box.
			class_238 box = healer.method_5829().method_1009(RADIUS, 4.0D, RADIUS);
			List<class_1309> targets = world.method_8390(class_1309.class, box, candidate ->
				candidate.method_5805() && ArcherCombatUtil.isAllied(healer, candidate) && candidate.method_5858(healer) <= maxDistanceSq);
			// True only when the healer is the sole entity found, which is when the solo skill
			// bonus applies.
			boolean onlyOwner = targets.size() == 1 && targets.contains(healer);

			for (class_1309 target : targets) {
				// Kept so the apply pass can use the entity without a world-wide UUID search.
				entities.put(target.method_5667(), target);
				double targetVamp = vamp;
				double targetDamage = damage;
				double targetSkillDamage = onlyOwner && target == healer ? SOLO_SKILL_DAMAGE_PCT[rank] : 0.0D;
				// With the shard self buff the healer's own bonuses double, so rank 3 becomes 0.20
				// vampirism and 0.14 damage. Allies keep the normal values.
				if (target == healer && HealerLifeDebtAbility.hasActiveShardSelfBuff(healer)) {
					targetVamp *= 2.0D;
					targetDamage *= 2.0D;
				}
				// Overlapping auras do not stack. BuffState.max keeps the strongest of each field,
				// so healers at ranks 2 and 4 give 0.145 vampirism and 0.085 damage.
				nextBuffs.merge(target.method_5667(), new BuffState(targetVamp, targetDamage, targetSkillDamage), BuffState::max);
				nextHealersByTarget.computeIfAbsent(target.method_5667(), k -> new HashSet<>()).add(healer.method_5667());
			}
		}

		// Must run before APPLIED_BUFFS is replaced, since it needs last tick's entries to find
		// non-players whose attack modifier must come off. Players were already cleared above.
		for (Map.Entry<UUID, BuffState> entry : APPLIED_BUFFS.entrySet()) {
			if (nextBuffs.containsKey(entry.getKey())) continue;
			class_1309 entity = findEntity(server, entry.getKey());
			if (entity != null) removeModifiers(entity);
		}

		for (Map.Entry<UUID, BuffState> entry : nextBuffs.entrySet()) {
			class_1309 entity = entities.get(entry.getKey());
			if (entity == null) entity = findEntity(server, entry.getKey());
			if (entity != null) applyModifiers(entity, entry.getValue());
		}

		// Both maps are replaced only after modifiers are applied, so they mirror what is now on
		// the entities.
		APPLIED_BUFFS.clear();
		APPLIED_BUFFS.putAll(nextBuffs);
		ACTIVE_HEALERS_BY_TARGET.clear();
		ACTIVE_HEALERS_BY_TARGET.putAll(nextHealersByTarget);
	}

	/**
	 * Does nothing for blocked hits, for hits where both amounts are zero or less, or when the
	 * source has no living, alive attacking entity.
	 */
	private static void afterDamage(class_1309 target, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked) {
		if (blocked || (damageTaken <= 0.0F && baseDamageTaken <= 0.0F)) return;
		class_1297 attackerEntity = source.method_5529();
		if (!(attackerEntity instanceof class_1309 attacker) || !attacker.method_5805()) return;
		// Players already carry aura vampirism in the attribute through the tick's modifier. Only
		// non-players add it here; adding it for players would count it twice.
		double vampirism = getBaseVampirism(attacker) + (attacker instanceof class_3222 ? 0.0D : getAuraVampirism(attacker));
		if (vampirism <= 0.00001D) return;

		double damageForVamp = damageTaken;
		// On a killing blow, fall back to the larger of the two amounts so the attacker still heals.
		if (!target.method_5805()) damageForVamp = Math.max(damageTaken, baseDamageTaken);
		// Example: 8 damage at 0.10 vampirism heals 0.8, cut to 0.2 when the target is not a
		// player.
		double heal = damageForVamp * vampirism;
		if (!(target instanceof class_1657)) heal *= 0.25D;
		if (heal <= 0.00001D) return;

		// The gain is measured from health before and after, so healing past maximum counts only
		// what was restored. At full health it is zero and no healer is credited.
		float before = attacker.method_6032();
		attacker.method_6025((float) heal);
		float effectiveHeal = Math.max(0.0F, attacker.method_6032() - before);
		if (effectiveHeal > 0.0F && attacker instanceof class_3222 buffedPlayer) {
			// Uses last tick's healer set. The buffed player's own id is skipped so a healer is
			// not credited for healing themself, and absent or dead healers are passed over.
			for (UUID healerId : getActiveHealers(buffedPlayer)) {
				if (healerId.equals(buffedPlayer.method_5667())) continue;
				class_3222 healer = MCCompat.server(buffedPlayer).method_3760().method_14602(healerId);
				if (healer != null && healer.method_5805()) {
					HealerShadowCurseAbility.onAuraGrantedHeal(healer, effectiveHeal);
				}
			}
		}
	}

	/**
	 * Returns the set stored by the last tick, or an empty set for null or uncovered entities.
	 */
	public static Set<UUID> getActiveHealers(class_1309 entity) {
		if (entity == null) return Collections.emptySet();
		Set<UUID> owners = ACTIVE_HEALERS_BY_TARGET.get(entity.method_5667());
		return owners == null ? Collections.emptySet() : owners;
	}

	/**
	 * Treats a missing attribute as zero and clamps a negative value to zero.
	 */
	private static double getBaseVampirism(class_1309 entity) {
		if (entity == null) return 0.0D;
		class_1324 attr = entity.method_5996(ModAttributes.VAMPIRISM);
		if (attr == null) return 0.0D;
		return Math.max(0.0D, entity.method_45325(ModAttributes.VAMPIRISM));
	}

	/**
	 * Non-players get no vampirism modifier from the tick, so their aura share is worked out on
	 * each hit. Each covering healer is checked again for being alive, a healer, unblocked,
	 * three-star, allied and within 10 blocks, because that state may have changed since the tick.
	 */
	private static double getAuraVampirism(class_1309 entity) {
		if (entity == null) return 0.0D;
		MinecraftServer server = MCCompat.server(entity);
		if (server == null) return 0.0D;
		double total = 0.0D;
		// Players get this through the attribute modifier; for others the strongest qualifying
		// healer counts here, as in the per-tick buff.
		for (UUID healerId : getActiveHealers(entity)) {
			class_3222 healer = server.method_3760().method_14602(healerId);
			if (healer == null || !healer.method_5805()) continue;
			PlayerRpgData data = RpgData.get(healer);
			if (!"healer".equals(data.getClassId()) || RpgAbilityBlock.isPassiveAbilitiesBlocked(healer) || !RpgStarGate.hasStars(healer, 3)) continue;
			if (!ArcherCombatUtil.isAllied(healer, entity)) continue;
			if (entity.method_5858(healer) > RADIUS * RADIUS) continue;
			int rank = Math.max(0, Math.min(5, data.getRank("heritage:healer_life_aura")));
			if (rank <= 0) continue;
			double vamp = VAMPIRISM_PCT[rank];
			if (entity == healer && HealerLifeDebtAbility.hasActiveShardSelfBuff(healer)) vamp *= 2.0D;
			total = Math.max(total, vamp);
		}
		return total;
	}

	/**
	 * Players get modifiers on four attributes; other entities get only an attack damage modifier,
	 * with a different operation. Each path removes its ids first so an id is not added while
	 * still present, and bonuses of 0.00001 or less add no modifier.
	 */
	private static void applyModifiers(class_1309 entity, BuffState buff) {
		if (entity instanceof class_3222 player) {
			removePlayerModifiers(player);
			class_1324 vampAttr = player.method_5996(ModAttributes.VAMPIRISM);
			if (vampAttr != null && buff.vampirism() > 0.00001D) {
				vampAttr.method_26835(new class_1322(PLAYER_VAMP_ID, buff.vampirism(), class_1322.class_1323.field_6328));
			}
			class_1324 meleeAttr = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
			if (meleeAttr != null && buff.damageBonus() > 0.00001D) {
				meleeAttr.method_26835(new class_1322(PLAYER_MELEE_ID, buff.damageBonus(), class_1322.class_1323.field_6328));
			}
			class_1324 rangedAttr = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
			if (rangedAttr != null && buff.damageBonus() > 0.00001D) {
				rangedAttr.method_26835(new class_1322(PLAYER_RANGED_ID, buff.damageBonus(), class_1322.class_1323.field_6328));
			}
			class_1324 skillAttr = player.method_5996(ModAttributes.SKILL_DAMAGE);
			if (skillAttr != null && buff.skillDamageBonus() > 0.00001D) {
				skillAttr.method_26835(new class_1322(PLAYER_SKILL_ID, buff.skillDamageBonus(), class_1322.class_1323.field_6328));
			}
		} else {
			class_1324 attackAttr = entity.method_5996(class_5134.field_23721);
			if (attackAttr != null) {
				attackAttr.method_6200(MOB_ATTACK_ID);
				if (buff.damageBonus() > 0.00001D) {
					attackAttr.method_26835(new class_1322(MOB_ATTACK_ID, buff.damageBonus(), class_1322.class_1323.field_6331));
				}
			}
		}
	}

	/**
	 * For entities that left every aura. Players lose all four modifiers, others only the attack
	 * modifier.
	 */
	private static void removeModifiers(class_1309 entity) {
		if (entity instanceof class_3222 player) {
			removePlayerModifiers(player);
			return;
		}

		class_1324 attackAttr = entity.method_5996(class_5134.field_23721);
		if (attackAttr != null) attackAttr.method_6200(MOB_ATTACK_ID);
	}

	private static void removePlayerModifiers(class_3222 player) {
		class_1324 vampAttr = player.method_5996(ModAttributes.VAMPIRISM);
		if (vampAttr != null) vampAttr.method_6200(PLAYER_VAMP_ID);
		class_1324 meleeAttr = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
		if (meleeAttr != null) meleeAttr.method_6200(PLAYER_MELEE_ID);
		class_1324 rangedAttr = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
		if (rangedAttr != null) rangedAttr.method_6200(PLAYER_RANGED_ID);
		class_1324 skillAttr = player.method_5996(ModAttributes.SKILL_DAMAGE);
		if (skillAttr != null) skillAttr.method_6200(PLAYER_SKILL_ID);
	}

	/**
	 * Searches each world in turn and returns the first living entity with this UUID, or null,
	 * which callers skip.
	 */
	private static class_1309 findEntity(MinecraftServer server, UUID uuid) {
		for (class_3218 world : server.method_3738()) {
			class_1297 entity = world.method_66347(uuid);
			if (entity instanceof class_1309 living) return living;
		}
		return null;
	}

	/**
	 * Draws a 28-point ring at the aura's 10-block edge and a 14-point ring at 2.25 blocks, just
	 * above the feet. Both turn with the healer's age: the outer by 0.05 radians per tick, the
	 * inner the other way by 0.08.
	 */
	private static void spawnAuraRing(class_3218 world, class_1309 healer) {
		double outer = RADIUS;
		double inner = 2.25D;
		double y = healer.method_23318() + 0.06D;
		float time = healer.field_6012;
		for (int i = 0; i < 28; i++) {
			double angle = Math.PI * 2.0D * i / 28.0D + time * 0.05D;
			double x = healer.method_23317() + Math.cos(angle) * outer;
			double z = healer.method_23321() + Math.sin(angle) * outer;
			world.method_65096(RING_DUST, x, y, z, 1, 0.02D, 0.01D, 0.02D, 0.0D);
			// Every second outer point gets an extra particle.
			if (i % 2 == 0) {
				world.method_65096(class_2398.field_11249, x, y + 0.04D, z, 1, 0.03D, 0.02D, 0.03D, 0.0D);
			}
		}
		for (int i = 0; i < 14; i++) {
			double angle = -Math.PI * 2.0D * i / 14.0D + time * 0.08D;
			double x = healer.method_23317() + Math.cos(angle) * inner;
			double z = healer.method_23321() + Math.sin(angle) * inner;
			world.method_65096(RING_DUST, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
		}
		// A small burst at 0.55 of the healer's height marks the centre.
		world.method_65096(class_2398.field_11215, healer.method_23317(), healer.method_23323(0.55D), healer.method_23321(), 2, 0.18D, 0.25D, 0.18D, 0.0D);
	}

	private static void spawnBuffedTargetFx(class_3218 world, class_1309 target) {
		// Particles sit at 65% of the target's height, at least 0.5, and 45% of its width out, at
		// least 0.2.
		double height = Math.max(0.5D, target.method_17682() * 0.65D);
		class_243 center = MCCompat.pos(target).method_1031(0.0D, height, 0.0D);
		for (int i = 0; i < 2; i++) {
			// Angle in degrees from a world value plus 13 times the entity id, with 180 added for
			// the second particle, then turned into radians. The id term puts nearby targets out
			// of phase.
			double angle = ((world.method_75260() + target.method_5628() * 13L + i * 180L) % 360L) * 0.017453292F;
			double radius = Math.max(0.20D, target.method_17681() * 0.45D);
			double x = center.field_1352 + Math.cos(angle) * radius;
			double z = center.field_1350 + Math.sin(angle) * radius;
			world.method_65096(RING_DUST, x, center.field_1351, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
		}
	}

	/**
	 * Bonus fractions for one target; max merges two states field by field.
	 */
	private record BuffState(double vampirism, double damageBonus, double skillDamageBonus) {
		private static BuffState max(BuffState a, BuffState b) {
			return new BuffState(Math.max(a.vampirism, b.vampirism), Math.max(a.damageBonus, b.damageBonus), Math.max(a.skillDamageBonus, b.skillDamageBonus));
		}
	}
}
