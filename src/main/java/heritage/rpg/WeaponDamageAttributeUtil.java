/*
 * Scales a custom damage value for an entity. Only positive bases are changed: a player first gets
 * the PvP investment bonus from OneTalentBonuses added to the base. The sum is clamped at 0 and
 * then multiplied by the entity's melee or ranged weapon damage attribute, read through
 * method_45325.
 */
package heritage.rpg;

import heritage.talents.one.OneTalentBonuses;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Shared helper for custom weapon/skill damage.
 *
 * <p>Adds the PvP talent bonus for players, then applies the weapon damage
 * attribute multiplier.</p>
 */
public final class WeaponDamageAttributeUtil {

    private WeaponDamageAttributeUtil() {}

    public static float getMeleeWeaponDamageMultiplier(class_1309 entity) {
        // A null entity uses a multiplier of 1.0, leaving the damage as it is.
        if (entity == null) return 1.0f;
        return (float) entity.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE);
    }

    public static float getRangedWeaponDamageMultiplier(class_1309 entity) {
        if (entity == null) return 1.0f;
        return (float) entity.method_45325(ModAttributes.RANGED_WEAPON_DAMAGE);
    }

    public static float scaleMeleeDamage(class_1309 entity, float baseDamage) {
        // Zero or negative bases are returned unchanged, so a base of -2 stays -2, with no bonus
        // and no multiplier applied.
        if (baseDamage <= 0.0f) return baseDamage;
        float additiveBase = baseDamage;
        if (entity instanceof class_3222 player) {
            additiveBase += OneTalentBonuses.getPvpInvestmentMeleeDamageBonus(player);
        }
        float multiplier = getMeleeWeaponDamageMultiplier(entity);
        // Example: base 6, bonus 1.5 and attribute 1.2 give (6 + 1.5) * 1.2 = 9.0; a negative
        // bonus larger than the base gives 0.
        return Math.max(0.0f, additiveBase) * multiplier;
    }

    public static float scaleRangedDamage(class_1309 entity, float baseDamage) {
        // Same steps as scaleMeleeDamage, using the ranged bonus and the ranged attribute.
        if (baseDamage <= 0.0f) return baseDamage;
        float additiveBase = baseDamage;
        if (entity instanceof class_3222 player) {
            additiveBase += OneTalentBonuses.getPvpInvestmentRangedDamageBonus(player);
        }
        float multiplier = getRangedWeaponDamageMultiplier(entity);
        return Math.max(0.0f, additiveBase) * multiplier;
    }
}
