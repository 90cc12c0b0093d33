/*
 * Registers the server tick handlers for four class abilities once, plus server receivers for five
 * client packets: opening the upgrade screen, upgrading a skill slot, choosing a class, and the
 * two ability-use keys. Each receiver captures the sending player and hands its work to the server
 * thread through execute. There it checks the player's stars, rank, cooldown and mana in that
 * order, then casts. After a successful use, a handler marks the RPG data dirty and sends the RPG
 * data and the mana state to the player.
 */
package heritage.rpg.net;

import heritage.mana.ManaAccess;
import heritage.mana.ManaSync;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgAdvancements;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.abilities.archer.ArcherArrowAfterhitPassive;
import heritage.rpg.abilities.archer.ArcherMarkedZoneAbility;
import heritage.rpg.abilities.archer.ArcherPhantomVeilAbility;
import heritage.rpg.abilities.archer.ArcherScepterVolleyAbility;
import heritage.rpg.abilities.exorcist.ExorcistCleansingWaveAbility;
import heritage.rpg.abilities.exorcist.ExorcistPurifyingFlameAbility;
import heritage.rpg.abilities.fox_rogue.FoxRogueIllusionAbility;
import heritage.rpg.abilities.fox_rogue.FoxRogueTricksterPounceAbility;
import heritage.rpg.abilities.healer.HealerRestorationRayAbility;
import heritage.rpg.abilities.healer.HealerShadowCurseAbility;
import heritage.rpg.abilities.samurai.SamuraiDaggerThrowAbility;
import heritage.rpg.abilities.samurai.SamuraiEchoStrikesAbility;
import heritage.rpg.abilities.valkyrie.ValkyrieBlessingAbility;
import heritage.rpg.abilities.valkyrie.ValkyrieConeSlash;
import heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.upgrade.SkillUpgradeLogic;
import heritage.talents.one.OneTalentBonuses;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ModRpgNetworking {

	/**
	 * Guards init so that a second call cannot register everything twice, which would make each
	 * tick handler run twice per server tick.
	 */
	private static boolean heritage$initDone = false;

	private ModRpgNetworking() {
	}

	public static void init() {
		if (heritage$initDone) {
			return;
		}
		heritage$initDone = true;
		// These handlers run at the end of every server tick, whether or not any packet arrives.
		ServerTickEvents.END_SERVER_TICK.register(ArcherArrowAfterhitPassive::tick);
		ServerTickEvents.END_SERVER_TICK.register(ArcherPhantomVeilAbility::tick);
		ServerTickEvents.END_SERVER_TICK.register(SamuraiDaggerThrowAbility::tick);
		ServerTickEvents.END_SERVER_TICK.register(ValkyrieLegionBuffs::tick);

		// The payload carries no data; receiving it only grants the advancement.
		ServerPlayNetworking.registerGlobalReceiver(OpenRpgUpgradeScreenPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			// Every receiver defers its work through execute because player state, data and
			// advancements are touched on the server thread, not the network thread.
			context.server().execute(() -> RpgAdvancements.grantOpenUpgradeScreen(player));
		});

		ServerPlayNetworking.registerGlobalReceiver(UpgradeSkillPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			context.server().execute(() -> {
				int stars = RpgStarGate.getStarLevel(player);
				int slot = payload.skillSlot();
				// Slots 2, 3 and 4 need as many stars as their number; slot 1 and any other value
				// need one star. Example: a slot 3 request from a player with 2 stars is refused
				// with a message naming slot 3 and 3 stars, and no upgrade is attempted.
				int needStars = switch (slot) {
					case 2 -> 2;
					case 3 -> 3;
					case 4 -> 4;
					default -> 1;
				};
				if (stars < needStars) {
					player.method_7353(
						class_2561.method_43469("message.heritage.rpg.skill_slot_requires_stars", slot, needStars)
							.method_27692(class_124.field_1061),
						true
					);
					return;
				}
				// Only the star gate is checked here; the rest is left to tryUpgradeSlot.
				SkillUpgradeLogic.tryUpgradeSlot(player, slot);
			});
		});

		ServerPlayNetworking.registerGlobalReceiver(SetRpgClassPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			context.server().execute(() -> {
				String classId = payload.classId();
				// Only these six class ids are accepted. Any other string, null included, is
				// dropped without a reply.
				if (!"valkyrie".equals(classId) && !"exorcist".equals(classId) && !"archer".equals(classId)
						&& !"healer".equals(classId) && !"samurai".equals(classId) && !"fox_rogue".equals(classId)) {
					return;
				}
				RpgData.setClass(player, classId);
				// The new class is synced straight away so the client sees it.
				RpgData.sync(player);
			});
		});

		// First-ability key: each class maps to its own skill id, and a class id matching none of
		// the branches does nothing.
		ServerPlayNetworking.registerGlobalReceiver(UseConeSlashPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			context.server().execute(() -> {
				// The block check comes before any data is read, so a blocked player only gets the
				// message and spends nothing.
				if (RpgAbilityBlock.isClassAbilitiesBlocked(player)) {
					player.method_7353(
						class_2561.method_43471("message.heritage.rpg.class_abilities_blocked").method_27692(class_124.field_1061),
						true
					);
					return;
				}
				PlayerRpgData data = RpgData.get(player);
				String classId = data.getClassId();
				if ("exorcist".equals(classId)) {
					// Rank is clamped into 0..5, so a stored 7 acts as 5 and a negative rank as 0.
					// Rank 0 means the skill is not learned and the press is ignored.
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:exorcist_purifying_flame")));
					if (rank <= 0) return;
					// Cooldown is checked before mana, so a press during cooldown costs nothing;
					// trySpendMana checks and spends in one call.
					if (data.getCooldown("heritage:exorcist_purifying_flame") > 0) return;
					if (!trySpendMana(player, ExorcistPurifyingFlameAbility.getManaCost(rank))) return;
					// The base cooldown for the rank passes through the talent cooldown reduction
					// and is stored together with class experience for that rank.
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:exorcist_purifying_flame",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, ExorcistPurifyingFlameAbility.getCooldownTicks(rank)), rank);
					// In this branch the cooldown is set before the cast and no cast result is
					// used, so mana and cooldown are spent whatever the cast does.
					ExorcistPurifyingFlameAbility.cast(player, rank);
					RpgAdvancements.grantFirstAbilityActivated(player);
					// Every successful branch ends the same way: mark dirty, sync RPG data, then
					// send mana.
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else if ("archer".equals(classId)) {
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:archer_marked_zone")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:archer_marked_zone") > 0) return;
					if (!trySpendMana(player, ArcherMarkedZoneAbility.getManaCost(rank))) return;
					// The marked zone first ends the archer's phantom-veil stealth. After casting,
					// it resets the scepter volley cooldown.
					ArcherPhantomVeilAbility.breakStealth(player);
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:archer_marked_zone",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, ArcherMarkedZoneAbility.getCooldownTicks(rank)), rank);
					ArcherMarkedZoneAbility.cast(player, rank);
					ArcherScepterVolleyAbility.resetCooldown(player);
					RpgAdvancements.grantFirstAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else if ("healer".equals(classId)) {
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:healer_restoration_ray")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:healer_restoration_ray") > 0) return;
					int manaCost = HealerRestorationRayAbility.getManaCost(rank);
					if (!trySpendMana(player, manaCost)) return;
					// Casts that report success run after the mana spend but before the cooldown.
					// A false result refunds the same amount and sends only the mana state.
					// Cooldown, experience and the advancement are applied only on success.
					if (!HealerRestorationRayAbility.cast(player, rank)) {
						refundMana(player, manaCost);
						ManaSync.sendTo(player);
						return;
					}
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:healer_restoration_ray",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, HealerRestorationRayAbility.getCooldownTicks(rank)), rank);
					RpgAdvancements.grantFirstAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else if ("samurai".equals(classId)) {
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:samurai_echo_strikes")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:samurai_echo_strikes") > 0) return;
					if (!trySpendMana(player, SamuraiEchoStrikesAbility.getManaCost(rank))) return;
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:samurai_echo_strikes",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, SamuraiEchoStrikesAbility.getCooldownTicks(rank)), rank);
					SamuraiEchoStrikesAbility.cast(player, rank);
					RpgAdvancements.grantFirstAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else if ("fox_rogue".equals(classId)) {
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:fox_rogue_trickster_pounce")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:fox_rogue_trickster_pounce") > 0) return;
					int manaCost = FoxRogueTricksterPounceAbility.getManaCost(rank);
					if (!trySpendMana(player, manaCost)) return;
					if (!FoxRogueTricksterPounceAbility.cast(player, rank)) {
						refundMana(player, manaCost);
						ManaSync.sendTo(player);
						return;
					}
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:fox_rogue_trickster_pounce",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, FoxRogueTricksterPounceAbility.getCooldownTicks(rank)), rank);
					RpgAdvancements.grantFirstAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else if ("valkyrie".equals(classId)) {
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:valkyrie_cone_slash")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:valkyrie_cone_slash") > 0) return;
					if (!trySpendMana(player, ValkyrieConeSlash.getManaCost(rank))) return;
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:valkyrie_cone_slash",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, ValkyrieConeSlash.getCooldownTicks(rank)), rank);
					ValkyrieConeSlash.cast(player, rank);
					RpgAdvancements.grantFirstAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				}
			});
		});

		// Fourth-ability key: every class here needs four stars, checked in the exorcist branch
		// and again at the top of the shared else branch.
		ServerPlayNetworking.registerGlobalReceiver(UseBlessingPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			context.server().execute(() -> {
				if (RpgAbilityBlock.isClassAbilitiesBlocked(player)) {
					player.method_7353(
						class_2561.method_43471("message.heritage.rpg.class_abilities_blocked").method_27692(class_124.field_1061),
						true
					);
					return;
				}
				PlayerRpgData data = RpgData.get(player);
				String classId = data.getClassId();
				if ("exorcist".equals(classId)) {
					if (!RpgStarGate.hasStars(player, 4)) return;
					int rank = Math.min(5, Math.max(0, data.getRank("heritage:exorcist_cleansing_wave")));
					if (rank <= 0) return;
					if (data.getCooldown("heritage:exorcist_cleansing_wave") > 0) return;
					// Exorcist checks for a target before spending mana, so a press with no target
					// costs nothing. Its cooldown also takes the player, not only the rank.
					if (!ExorcistCleansingWaveAbility.hasTarget(player)) return;
					int manaCost = ExorcistCleansingWaveAbility.getManaCost(rank);
					if (!trySpendMana(player, manaCost)) return;
					if (!ExorcistCleansingWaveAbility.cast(player, rank)) {
						refundMana(player, manaCost);
						ManaSync.sendTo(player);
						return;
					}
					RpgData.setCooldownAndGrantClassExperience(player, "heritage:exorcist_cleansing_wave",
						OneTalentBonuses.applyClassSkillCooldownReduction(player, ExorcistCleansingWaveAbility.getCooldownTicks(player, rank)), rank);
					RpgAdvancements.grantFourthAbilityActivated(player);
					RpgData.markDirty(player);
					RpgData.sync(player);
					ManaSync.sendTo(player);
				} else {
					if (!RpgStarGate.hasStars(player, 4)) return;
					if ("fox_rogue".equals(classId)) {
						int rank = Math.min(5, Math.max(0, data.getRank("heritage:fox_rogue_placeholder_4")));
						if (rank <= 0) return;
						// The golden soul swap is tried before the cooldown and mana checks. If it
						// succeeds, the press ends there with only an RPG data sync: no mana, no
						// cooldown, no advancement.
						if (FoxRogueIllusionAbility.tryGoldenSoulSwap(player)) {
							RpgData.markDirty(player);
							RpgData.sync(player);
							return;
						}
						if (data.getCooldown("heritage:fox_rogue_placeholder_4") > 0) return;
						int manaCost = FoxRogueIllusionAbility.getManaCost(rank);
						if (!trySpendMana(player, manaCost)) return;
						// The held flag from the payload is passed straight into the illusion
						// cast.
						if (!FoxRogueIllusionAbility.cast(player, rank, payload.held())) {
							refundMana(player, manaCost);
							ManaSync.sendTo(player);
							return;
						}
						RpgData.setCooldownAndGrantClassExperience(player, "heritage:fox_rogue_placeholder_4",
							OneTalentBonuses.applyClassSkillCooldownReduction(player, FoxRogueIllusionAbility.getCooldownTicks(rank)), rank);
						RpgAdvancements.grantFourthAbilityActivated(player);
						RpgData.markDirty(player);
						RpgData.sync(player);
						ManaSync.sendTo(player);
					} else if ("healer".equals(classId)) {
						int rank = Math.min(5, Math.max(0, data.getRank("heritage:healer_shadow")));
						if (rank <= 0) return;
						if (data.getCooldown("heritage:healer_shadow") > 0) return;
						int manaCost = HealerShadowCurseAbility.getManaCost(rank);
						if (!trySpendMana(player, manaCost)) return;
						if (!HealerShadowCurseAbility.cast(player, rank)) {
							refundMana(player, manaCost);
							ManaSync.sendTo(player);
							return;
						}
						RpgData.setCooldownAndGrantClassExperience(player, "heritage:healer_shadow",
							OneTalentBonuses.applyClassSkillCooldownReduction(player, HealerShadowCurseAbility.getCooldownTicks(rank)), rank);
						RpgAdvancements.grantFourthAbilityActivated(player);
						RpgData.markDirty(player);
						RpgData.sync(player);
						ManaSync.sendTo(player);
					} else if ("archer".equals(classId)) {
						int rank = Math.min(5, Math.max(0, data.getRank("heritage:archer_phantom_veil")));
						if (rank <= 0) return;
						if (data.getCooldown("heritage:archer_phantom_veil") > 0) return;
						// Archer costs come from this table, indexed by rank; index 0 is never
						// read because rank 0 returned above. Example: rank 3 costs 14 mana.
						int[] manaCost = {0, 12, 13, 14, 15, 16};
						if (!trySpendMana(player, manaCost[rank])) return;
						RpgData.setCooldownAndGrantClassExperience(player, "heritage:archer_phantom_veil",
							OneTalentBonuses.applyClassSkillCooldownReduction(player, ArcherPhantomVeilAbility.getCooldownTicks(player, rank)), rank);
						ArcherPhantomVeilAbility.cast(player, rank);
						ArcherScepterVolleyAbility.resetCooldown(player);
						RpgAdvancements.grantFourthAbilityActivated(player);
						RpgData.markDirty(player);
						RpgData.sync(player);
						ManaSync.sendTo(player);
					} else if ("samurai".equals(classId)) {
						int rank = Math.min(5, Math.max(0, data.getRank("heritage:samurai_dagger_throw")));
						if (rank <= 0) return;
						if (data.getCooldown("heritage:samurai_dagger_throw") > 0) return;
						int manaCost = SamuraiDaggerThrowAbility.getManaCost(rank);
						if (!trySpendMana(player, manaCost)) return;
						if (!SamuraiDaggerThrowAbility.cast(player, rank)) {
							refundMana(player, manaCost);
							ManaSync.sendTo(player);
							return;
						}
						RpgData.setCooldownAndGrantClassExperience(player, "heritage:samurai_dagger_throw",
							OneTalentBonuses.applyClassSkillCooldownReduction(player, SamuraiDaggerThrowAbility.getCooldownTicks(rank)), rank);
						RpgAdvancements.grantFourthAbilityActivated(player);
						RpgData.markDirty(player);
						RpgData.sync(player);
						ManaSync.sendTo(player);
					} else if ("valkyrie".equals(classId)) {
						int rank = Math.min(5, Math.max(0, data.getRank("heritage:valkyrie_blessing")));
						if (rank <= 0) return;
						if (data.getCooldown("heritage:valkyrie_blessing") > 0) return;
						if (!trySpendMana(player, ValkyrieBlessingAbility.getManaCost(rank))) return;
						RpgData.setCooldownAndGrantClassExperience(player, "heritage:valkyrie_blessing",
							OneTalentBonuses.applyClassSkillCooldownReduction(player, ValkyrieBlessingAbility.getCooldownTicks(rank)), rank);
						ValkyrieBlessingAbility.cast(player, rank);
						RpgAdvancements.grantFourthAbilityActivated(player);
						RpgData.markDirty(player);
						RpgData.sync(player);
						ManaSync.sendTo(player);
					}
				}
			});
		});

	}

	/**
	 * A cost of zero or less succeeds without touching mana. A player that does not implement
	 * ManaAccess cannot pay, so every costed ability is refused for them. Otherwise
	 * heritage$trySpend decides.
	 */
	private static boolean trySpendMana(class_3222 player, int cost) {
		if (cost <= 0) {
			return true;
		}
		if (player instanceof ManaAccess mana) {
			return mana.heritage$trySpend(cost);
		}
		return false;
	}

	/**
	 * Mirrors trySpendMana: does nothing for a cost of zero or less or for a player without
	 * ManaAccess, otherwise adds the cost back. It is only called after a spend whose cast then
	 * failed.
	 */
	private static void refundMana(class_3222 player, int cost) {
		if (cost <= 0) {
			return;
		}
		if (player instanceof ManaAccess mana) {
			mana.heritage$addMana(cost);
		}
	}
}
