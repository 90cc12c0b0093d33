/*
 * Computes the final damage of player hits by one shared scheme: a flat base (the attack
 * attribute, or a ranged base amount, plus flat bonuses) times one multiplier of 1 plus the sum of
 * all additive attack bonuses, clamped at zero. Melee hits, projectiles, weapon abilities and
 * class weapon abilities each use their own entry method, and all of them build on the shared
 * helpers for clean base, flat damage, constant bonus and conditional bonus. A per-thread flag
 * records when a damage call's amount already includes the attacker's melee debuffs, so other
 * damage code can avoid applying them twice.
 */
package heritage.combat;

import heritage.astral_armor.AstralArmorEvents;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.rpg.DamageUtil;
import heritage.rpg.ModAttributes;
import heritage.rpg.WeaponDamageAttributeUtil;
import heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive;
import heritage.rpg.abilities.samurai.SamuraiBladeDisciplinePassive;
import heritage.rpg.abilities.samurai.SamuraiCriticalMarkPassive;
import heritage.rpg.abilities.samurai.SamuraiDamageContext;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/**
 * Единая формула итогового урона Heritage.
 *
 * <p>Базой считается чистая атака из атрибута урона,
 * после чего добавляются процентные бонусы и финальные множители конкретного удара.
 */
public final class HeritageDamageFormula {

	/** Set while a damage call runs whose amount already carries the attacker's melee debuffs. */
	private static final ThreadLocal<Boolean> MELEE_DEBUFFS_PRE_APPLIED = ThreadLocal.withInitial(() -> false);

	/**
	 * Added to the additive bonus sum rather than multiplied on its own, so a falling critical
	 * with no other bonus gives 1 + 0.25 = ×1.25, and with a +0.2 weapon bonus gives ×1.45, not
	 * 1.2 × 1.25 = 1.5.
	 */
	public static final float FALLING_CRITICAL_DAMAGE_BONUS = 0.25F;

	private HeritageDamageFormula() {
	}

	/**
	 * consumedSamuraiMark is true only when the target's mark gave a positive bonus on this hit.
	 */
	public record MeleeResult(float damage, boolean consumedSamuraiMark, boolean mjolnirPrecise) {
	}

	/**
	 * All hit bonuses are summed into one additive term before the single multiplication. Example:
	 * base 10 after flat damage, weapon multiplier 1.2 (+0.2), falling critical (+0.25) and a +0.3
	 * mark gives 10 × (1 + 0.75) = 17.5, and the dullness penalty is then applied to 17.5.
	 */
	public static MeleeResult computeMeleeAttackDamage(
		class_3222 player,
		class_1309 target,
		class_1799 stack,
		float vanillaAmount,
		boolean fallingCritical,
		boolean precise,
		boolean spiritSpearSecondStrike
	) {
		// Without a player, or with no positive damage, the vanilla amount is returned clamped to
		// zero, and no mark or astral bonus is consumed.
		if (player == null || vanillaAmount <= 0.0F) {
			return new MeleeResult(Math.max(0.0F, vanillaAmount), false, false);
		}

		class_1799 effectiveStack = stack != null ? stack : player.method_6047();

		boolean mjolnirPrecise = false;

		// vanillaAmount only matters as the fallback when the attack attribute reads zero or less;
		// otherwise the base comes from the attribute.
		float base = withMeleeFlatDamage(player, getCleanMeleeBaseDamage(player, effectiveStack, vanillaAmount));
		float bonusMultiplier = getConstantMeleeAttackBonus(player) + getConditionalAttackBonus(player, target);

		if (fallingCritical) bonusMultiplier += FALLING_CRITICAL_DAMAGE_BONUS;
		if (spiritSpearSecondStrike) bonusMultiplier += 0.20F;
		if (precise) bonusMultiplier += OneTalentBonuses.getPreciseDamageMultiplier(player);

		boolean consumedMark = false;
		// The mark and astral bonuses are queried only when there is a target, and the mark counts
		// as consumed only when its bonus is positive.
		if (target != null) {
			float markBonus = SamuraiCriticalMarkPassive.consumeMarkAndGetBonusMultiplier(player, target);
			if (markBonus > 0.0F) {
				bonusMultiplier += markBonus;
				consumedMark = true;
			}

			bonusMultiplier += AstralArmorEvents.consumeReadyAttackBonusMultiplier(player, target);
		}

		// Written on every hit that passes the early return, false included, so the context never
		// keeps the flag from an earlier hit.
		SamuraiDamageContext.setMeleeMarkConsumed(consumedMark);

		// Clamping 1 + bonus at zero means bonuses summing below −1 (for example, a weapon
		// multiplier of 0 gives −1) yield zero damage instead of negative damage.
		float result = base * Math.max(0.0F, 1.0F + bonusMultiplier);
		result = HeritageEnchantmentEffects.applyDullnessDamagePenalty(effectiveStack, result);
		return new MeleeResult(Math.max(0.0F, result), consumedMark, mjolnirPrecise);
	}

	public static float computeProjectileDamage(
		class_3222 player,
		float projectileBaseAmount,
		boolean precise,
		float extraAdditiveBonus
	) {
		return computeProjectileDamage(player, null, projectileBaseAmount, precise, extraAdditiveBonus);
	}

	/**
	 * A negative extraAdditiveBonus is ignored rather than subtracted. Example: base 6 after flat
	 * damage, ranged multiplier 1.1, extra 0.4 and a precise hit worth 0.5 give 6 × 2.0 = 12.
	 */
	public static float computeProjectileDamage(
		class_3222 player,
		class_1309 target,
		float projectileBaseAmount,
		boolean precise,
		float extraAdditiveBonus
	) {
		if (player == null || projectileBaseAmount <= 0.0F) {
			return Math.max(0.0F, projectileBaseAmount);
		}

		float base = withRangedFlatDamage(player, projectileBaseAmount);
		float bonusMultiplier = getConstantRangedAttackBonus(player)
			+ getConditionalAttackBonus(player, target)
			+ Math.max(0.0F, extraAdditiveBonus);
		if (precise) bonusMultiplier += OneTalentBonuses.getPreciseDamageMultiplier(player);

		return Math.max(0.0F, base * Math.max(0.0F, 1.0F + bonusMultiplier));
	}

	public static float computeMeleeWeaponAbilityDamage(
		class_3222 player,
		class_1799 weapon,
		float skillMultiplier
	) {
		return computeMeleeWeaponAbilityDamage(player, null, weapon, skillMultiplier);
	}

	/**
	 * The fallback is 0, so when the attack attribute is zero or less the base is 0,
	 * withMeleeFlatDamage returns 0 and the ability deals no damage whatever the multipliers.
	 * skillMultiplier scales the result after the attack multiplier.
	 */
	public static float computeMeleeWeaponAbilityDamage(
		class_3222 player,
		class_1309 target,
		class_1799 weapon,
		float skillMultiplier
	) {
		if (player == null) return 0.0F;

		class_1799 stack = weapon != null && !weapon.method_7960() ? weapon : player.method_6047();
		float base = withMeleeFlatDamage(player, getCleanMeleeBaseDamage(player, stack, 0.0F));

		float attackBonus = getConstantMeleeAttackBonus(player) + getConditionalAttackBonus(player, target);
		float attackMultiplier = Math.max(0.0F, 1.0F + attackBonus);

		return Math.max(0.0F, base * attackMultiplier * Math.max(0.0F, skillMultiplier));
	}

	public static float computeRangedWeaponAbilityDamage(
		class_3222 player,
		float rangedBaseAmount,
		float skillMultiplier
	) {
		return computeRangedWeaponAbilityDamage(player, null, rangedBaseAmount, skillMultiplier);
	}

	public static float computeRangedWeaponAbilityDamage(
		class_3222 player,
		class_1309 target,
		float rangedBaseAmount,
		float skillMultiplier
	) {
		// With no player or no positive base amount, the amount is returned unchanged apart from
		// clamping, and the skill multiplier is not applied.
		if (player == null || rangedBaseAmount <= 0.0F) return Math.max(0.0F, rangedBaseAmount);

		float base = withRangedFlatDamage(player, rangedBaseAmount);
		float attackBonus = getConstantRangedAttackBonus(player) + getConditionalAttackBonus(player, target);
		float attackMultiplier = Math.max(0.0F, 1.0F + attackBonus);

		return Math.max(0.0F, base * attackMultiplier * Math.max(0.0F, skillMultiplier));
	}

	/**
	 * Базовый урон melee-способности: чистая база оружия с pvpInvestment и bladeDiscipline,
	 * умноженная на weaponDamageMultiplier, плюс baseAbilityDamage.
	 * Без crit/precise/mark/astral/dullness и без процентных бонусов атаки.
	 */
	public static float computeMeleeAbilityAttackBase(
		class_3222 player,
		class_1309 target,
		class_1799 weapon,
		float fallbackAmount,
		float baseAbilityDamage,
		float weaponDamageMultiplier
	) {
		if (player == null) return 0.0F;

		class_1799 stack = weapon != null && !weapon.method_7960() ? weapon : player.method_6047();
		float cleanBase = getCleanMeleeBaseDamage(player, stack, fallbackAmount);
		// With a target in a server world, the enchanted hand damage from DamageUtil acts as a
		// floor for the clean base.
		if (target != null && player.method_51469() instanceof class_3218 world) {
			cleanBase = Math.max(cleanBase, (float) DamageUtil.getHandDamageWithEnchantments(world, player, target));
		}
		float ratio = Math.max(0.0F, weaponDamageMultiplier);
		float scaledAttackBase = cleanBase;
		scaledAttackBase += OneTalentBonuses.getPvpInvestmentMeleeDamageBonus(player);
		// Blade discipline scales only cleanBase, not the PvP bonus added just above.
		scaledAttackBase += cleanBase * Math.max(0.0F, SamuraiBladeDisciplinePassive.getMovementDamageBonusMultiplier(player));
		// The weapon ratio scales the flat bonuses as well, but baseAbilityDamage is added after
		// it unscaled. Example: clean 8, PvP 2, discipline 0.25 gives 8 + 2 + 2 = 12; × 1.5 = 18;
		// + 4 = 22, and then the weakening penalty applies.
		scaledAttackBase *= ratio;
		scaledAttackBase += Math.max(0.0F, baseAbilityDamage);
		return HeritageEnchantmentEffects.applyWeakeningFlatDamagePenalty(player, Math.max(0.0F, scaledAttackBase));
	}

	/**
	 * Полный melee attack damage для weapon ability, без crit/precise/mark/astral.
	 * В отличие от computeMeleeAbilityAttackBase, применяет процентные бонусы атаки.
	 */
	public static float computeMeleeWeaponAttackDamage(
		class_3222 player,
		class_1309 target,
		class_1799 weapon,
		float fallbackAmount
	) {
		if (player == null) return 0.0F;

		class_1799 stack = weapon != null && !weapon.method_7960() ? weapon : player.method_6047();
		float cleanBase = getCleanMeleeBaseDamage(player, stack, fallbackAmount);
		if (target != null && player.method_51469() instanceof class_3218 world) {
			cleanBase = Math.max(cleanBase, (float) DamageUtil.getHandDamageWithEnchantments(world, player, target));
		}
		// Same base as computeMeleeAbilityAttackBase but without a ratio; the percentage attack
		// bonuses follow, while crit, precise, mark, astral and dullness never enter.
		float base = withMeleeFlatDamage(player, cleanBase);
		float attackBonus = getConstantMeleeAttackBonus(player) + getConditionalAttackBonus(player, target);
		float attackMultiplier = Math.max(0.0F, 1.0F + attackBonus);
		return Math.max(0.0F, base * attackMultiplier);
	}

	/**
	 * Дальнобойная версия computeMeleeWeaponAttackDamage, без skill-множителя.
	 */
	public static float computeRangedWeaponAttackDamage(
		class_3222 player,
		float rangedBaseAmount
	) {
		return computeRangedWeaponAttackDamage(player, null, rangedBaseAmount);
	}

	public static float computeRangedWeaponAttackDamage(
		class_3222 player,
		class_1309 target,
		float rangedBaseAmount
	) {
		if (player == null || rangedBaseAmount <= 0.0F) return Math.max(0.0F, rangedBaseAmount);

		float base = withRangedFlatDamage(player, rangedBaseAmount);
		float attackBonus = getConstantRangedAttackBonus(player) + getConditionalAttackBonus(player, target);
		float attackMultiplier = Math.max(0.0F, 1.0F + attackBonus);
		return Math.max(0.0F, base * attackMultiplier);
	}

	/**
	 * Weapon Ability Damage для мили-классов:
	 *   final = (weaponAttack × weaponMultiplier + baseAbilityDamage) × skillMultiplier,
	 * затем применяется splash-falloff по дополнительным целям.
	 *
	 * <p>weaponAttack — полный melee attack из computeMeleeWeaponAttackDamage, без crit/precise/mark.
	 *
	 * <p>SkillDamage применяется ОДИН раз здесь.
	 *
	 * @param weaponMultiplier              множитель оружия.
	 * @param baseAbilityDamage             flat «Base Ability Damage».
	 * @param simultaneousAdditionalTargets число дополнительных одновременных целей.
	 * @param useFalloff                    применять ли splash-falloff.
	 */
	public static float computeMeleeClassWeaponAbilityDamage(
		class_3222 player,
		class_1309 target,
		class_1799 weapon,
		float baseAbilityDamage,
		float weaponMultiplier,
		int simultaneousAdditionalTargets,
		boolean useFalloff
	) {
		float weaponDamage = computeMeleeWeaponAttackDamage(player, target, weapon, 0.0F);
		// Negative weaponMultiplier or baseAbilityDamage count as zero. Example: weapon attack 14,
		// multiplier 1.5 and base ability 4 give 25; with a skill multiplier of 1.2 that becomes
		// 30 before falloff.
		float total = weaponDamage * Math.max(0.0F, weaponMultiplier) + Math.max(0.0F, baseAbilityDamage);
		// The only place the skill multiplier enters this path; the weapon attack above does not
		// include it.
		total *= getSkillDamageMultiplier(player);
		return WeaponAbilityDamage.applySplashFalloff(total, simultaneousAdditionalTargets, useFalloff);
	}

	/**
	 * Weapon Ability Damage для дальнобойных классов:
	 *   final = (rangedWeaponAttack × weaponMultiplier + baseAbilityDamage) × skillMultiplier,
	 * затем применяется splash-falloff по дополнительным целям.
	 *
	 * <p>rangedWeaponAttack — полный ranged attack damage из computeRangedWeaponAttackDamage,
	 * без crit/precise.
	 */
	public static float computeRangedClassWeaponAbilityDamage(
		class_3222 player,
		float rangedBaseAmount,
		float baseAbilityDamage,
		float weaponMultiplier,
		int simultaneousAdditionalTargets,
		boolean useFalloff
	) {
		return computeRangedClassWeaponAbilityDamage(player, null, rangedBaseAmount, baseAbilityDamage, weaponMultiplier, simultaneousAdditionalTargets, useFalloff);
	}

	public static float computeRangedClassWeaponAbilityDamage(
		class_3222 player,
		class_1309 target,
		float rangedBaseAmount,
		float baseAbilityDamage,
		float weaponMultiplier,
		int simultaneousAdditionalTargets,
		boolean useFalloff
	) {
		// Same formula as the melee class version, but on the ranged attack, which keeps the
		// no-player and non-positive base pass-through.
		float weaponDamage = computeRangedWeaponAttackDamage(player, target, rangedBaseAmount);
		float total = weaponDamage * Math.max(0.0F, weaponMultiplier) + Math.max(0.0F, baseAbilityDamage);
		total *= getSkillDamageMultiplier(player);
		return WeaponAbilityDamage.applySplashFalloff(total, simultaneousAdditionalTargets, useFalloff);
	}

	/**
	 * Reads the player's field_23721 attribute and uses fallbackAmount only when the attribute is
	 * zero or less. Mod sharpness from the given stack, or from method_6047()'s stack when the
	 * given one is null or empty, is then applied to the base.
	 */
	public static float getCleanMeleeBaseDamage(class_3222 player, class_1799 weaponStack, float fallbackAmount) {
		if (player == null) return Math.max(0.0F, fallbackAmount);

		class_1799 stack = weaponStack != null && !weaponStack.method_7960() ? weaponStack : player.method_6047();
		float base = (float) player.method_45325(class_5134.field_23721);
		if (base <= 0.0F) base = Math.max(0.0F, fallbackAmount);
		base = HeritageEnchantmentEffects.applyModMeleeSharpnessToBase(stack, base);
		return Math.max(0.0F, base);
	}

	public static float getSkillDamageMultiplier(class_3222 player) {
		// A missing SKILL_DAMAGE attribute registration counts as a neutral ×1.
		if (player == null || ModAttributes.SKILL_DAMAGE == null) return 1.0F;
		return Math.max(0.0F, (float) player.method_45325(ModAttributes.SKILL_DAMAGE));
	}

	/**
	 * Subtracting 1 turns each multiplier into an additive share. Multipliers of 1.2 and 1.1 give
	 * 0.3, so the final factor is 1.3 rather than their product 1.32.
	 */
	public static float getConstantMeleeAttackBonus(class_3222 player) {
		if (player == null) return 0.0F;
		float bonus = 0.0F;
		bonus += Math.max(0.0F, WeaponDamageAttributeUtil.getMeleeWeaponDamageMultiplier(player)) - 1.0F;
		bonus += Math.max(0.0F, OneTalentBonuses.getComboStrikesAttackMultiplier(player)) - 1.0F;
		return bonus;
	}

	public static float getConstantRangedAttackBonus(class_3222 player) {
		if (player == null) return 0.0F;
		float bonus = 0.0F;
		bonus += Math.max(0.0F, WeaponDamageAttributeUtil.getRangedWeaponDamageMultiplier(player)) - 1.0F;
		bonus += Math.max(0.0F, OneTalentBonuses.getComboStrikesAttackMultiplier(player)) - 1.0F;
		return bonus;
	}

	/** Conditional add-on attack axis: сейчас opportunist-бонус Fox Rogue. Не включать в flat-upgrade сложение. */
	public static float getConditionalAttackBonus(class_3222 player, class_1309 target) {
		return FoxRogueOpportunistPassive.getOutgoingAttackBonus(player, target);
	}

	/**
	 * Blade discipline uses the incoming baseDamage, not the sum after the PvP bonus. Example:
	 * base 10, PvP +2, discipline 0.2 gives 10 + 2 + 2 = 14 before the weakening penalty.
	 * Non-positive input skips every bonus.
	 */
	public static float withMeleeFlatDamage(class_3222 player, float baseDamage) {
		if (player == null || baseDamage <= 0.0F) return Math.max(0.0F, baseDamage);
		float base = Math.max(0.0F, baseDamage);
		base += OneTalentBonuses.getPvpInvestmentMeleeDamageBonus(player);
		base += baseDamage * Math.max(0.0F, SamuraiBladeDisciplinePassive.getMovementDamageBonusMultiplier(player));
		base = HeritageEnchantmentEffects.applyWeakeningFlatDamagePenalty(player, base);
		return Math.max(0.0F, base);
	}

	/**
	 * Ranged counterpart of withMeleeFlatDamage; only the PvP bonus differs, using the ranged
	 * value.
	 */
	public static float withRangedFlatDamage(class_3222 player, float baseDamage) {
		if (player == null || baseDamage <= 0.0F) return Math.max(0.0F, baseDamage);
		float base = Math.max(0.0F, baseDamage);
		base += OneTalentBonuses.getPvpInvestmentRangedDamageBonus(player);
		base += baseDamage * Math.max(0.0F, SamuraiBladeDisciplinePassive.getMovementDamageBonusMultiplier(player));
		base = HeritageEnchantmentEffects.applyWeakeningFlatDamagePenalty(player, base);
		return Math.max(0.0F, base);
	}

	/**
	 * Each effect level is amplifier + 1: strength adds 3 per level and weakness removes 4 per
	 * level, both times scale. Example: strength amplifier 1 with scale 0.5 adds 3 × 2 × 0.5 = 3.
	 * The result never drops below zero.
	 */
	public static float applyStrengthWeakness(class_1309 entity, float amount, float scale) {
		if (entity == null || amount <= 0.0F) return Math.max(0.0F, amount);
		class_1293 strength = entity.method_6112(class_1294.field_5910);
		if (strength != null) amount += 3.0F * (strength.method_5578() + 1) * scale;
		class_1293 weakness = entity.method_6112(class_1294.field_5911);
		if (weakness != null) amount -= 4.0F * (weakness.method_5578() + 1) * scale;
		return Math.max(0.0F, amount);
	}

	/**
	 * Runs the damage action with the melee debuffs marked as already applied, so the amount is not
	 * reduced a second time. The previous state comes back in finally, so nested calls keep it.
	 */
	public static boolean withMeleeDebuffsPreApplied(BooleanSupplier action) {
		boolean previous = MELEE_DEBUFFS_PRE_APPLIED.get();
		MELEE_DEBUFFS_PRE_APPLIED.set(true);
		try {
			return action.getAsBoolean();
		} finally {
			MELEE_DEBUFFS_PRE_APPLIED.set(previous);
		}
	}

	/**
	 * Wraps MCCompat.damage in withMeleeDebuffsPreApplied and returns its boolean.
	 */
	public static boolean damageWithMeleeDebuffsPreApplied(class_1309 target, class_1282 source, float amount) {
		return withMeleeDebuffsPreApplied(() -> MCCompat.damage(target, source, amount));
	}

	/**
	 * Per-thread value, false on any thread not inside a withMeleeDebuffsPreApplied call.
	 */
	public static boolean areMeleeDebuffsPreApplied() {
		return MELEE_DEBUFFS_PRE_APPLIED.get();
	}
}
