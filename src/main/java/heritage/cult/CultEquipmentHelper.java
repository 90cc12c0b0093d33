/*
 * Sorts item stacks and a player's worn armor into the mod's normal and cult gear, and gives the
 * stat scaling for cult versions. Most per-item checks go through variant, which accepts either
 * the normal item or its cult counterpart. isCult, isCultItem and isCultWeapon match cult items
 * only, by identity against ModItems. The weapon and armor multipliers and the flat melee bonus
 * are chosen from those cult-only checks. The full-set and piece-count methods read the player's
 * four armor slots through the same per-piece checks. Everything is static, and the class holds no
 * mutable state.
 */
package heritage.cult;

import heritage.ModItems;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class CultEquipmentHelper {
    private CultEquipmentHelper() {
    }

    /**
     * A null or empty stack is never cult, so callers can pass any slot's contents without
     * checking them first.
     */
    public static boolean isCult(class_1799 stack) {
        return stack != null && !stack.method_7960() && isCultItem(stack.method_7909());
    }

    /**
     * Compares by reference against the 18 registered cult items: 6 weapons and 4 pieces each of
     * the phoenix, frost and astral armor. A new cult item must be added here and, if it is a
     * weapon, to isCultWeapon as well, or isCultArmor will misclassify it.
     */
    public static boolean isCultItem(class_1792 item) {
        if (item == null) {
            return false;
        }
        return item == ModItems.CULT_ANCIENT_TRIDENT
                || item == ModItems.CULT_MJOLNIR
                || item == ModItems.CULT_PHOENIX_BOW
                || item == ModItems.CULT_NECROTIC_SCYTHE
                || item == ModItems.CULT_HEAVENLY_GUST_CROSSBOW
                || item == ModItems.CULT_SPIRIT_SPEAR
                || item == ModItems.CULT_PHOENIX_HELMET
                || item == ModItems.CULT_PHOENIX_CHESTPLATE
                || item == ModItems.CULT_PHOENIX_LEGGINGS
                || item == ModItems.CULT_PHOENIX_BOOTS
                || item == ModItems.CULT_FROST_HELMET
                || item == ModItems.CULT_FROST_CHESTPLATE
                || item == ModItems.CULT_FROST_LEGGINGS
                || item == ModItems.CULT_FROST_BOOTS
                || item == ModItems.CULT_ASTRAL_HELMET
                || item == ModItems.CULT_ASTRAL_CHESTPLATE
                || item == ModItems.CULT_ASTRAL_LEGGINGS
                || item == ModItems.CULT_ASTRAL_BOOTS;
    }

    /**
     * Shared guard and match for the per-item checks: true when a non-empty stack holds either
     * given item, so normal and cult copies count the same way in ability and set logic.
     */
    private static boolean variant(class_1799 stack, class_1792 normal, class_1792 cult) {
        return stack != null && !stack.method_7960() && (stack.method_31574(normal) || stack.method_31574(cult));
    }

    public static boolean isAncientTrident(class_1799 stack) {
        return variant(stack, ModItems.ANCIENT_TRIDENT, ModItems.CULT_ANCIENT_TRIDENT);
    }

    /**
     * Unlike most checks here, this one has no cult counterpart, so only the plain item matches;
     * isGriffinSpear below works the same way.
     */
    public static boolean isDanzleifAndTyrfing(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(ModItems.DANZLEIF_AND_TYRFING);
    }

    public static boolean isMjolnir(class_1799 stack) {
        return variant(stack, ModItems.MJOLNIR, ModItems.CULT_MJOLNIR);
    }

    public static boolean isPhoenixBow(class_1799 stack) {
        return variant(stack, ModItems.PHOENIX_BOW, ModItems.CULT_PHOENIX_BOW);
    }

    public static boolean isNecroticScythe(class_1799 stack) {
        return variant(stack, ModItems.NECROTIC_SCYTHE, ModItems.CULT_NECROTIC_SCYTHE);
    }

    public static boolean isHeavenlyGustCrossbow(class_1799 stack) {
        return variant(stack, ModItems.HEAVENLY_GUST_CROSSBOW, ModItems.CULT_HEAVENLY_GUST_CROSSBOW);
    }

    public static boolean isGriffinSpear(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(ModItems.GRIFFIN_SPEAR);
    }

    public static boolean isSpiritSpear(class_1799 stack) {
        return variant(stack, ModItems.SPIRIT_SPEAR, ModItems.CULT_SPIRIT_SPEAR);
    }

    public static boolean isPhoenixHelmet(class_1799 stack) {
        return variant(stack, ModItems.PHOENIX_HELMET, ModItems.CULT_PHOENIX_HELMET);
    }

    public static boolean isPhoenixChestplate(class_1799 stack) {
        return variant(stack, ModItems.PHOENIX_CHESTPLATE, ModItems.CULT_PHOENIX_CHESTPLATE);
    }

    public static boolean isPhoenixLeggings(class_1799 stack) {
        return variant(stack, ModItems.PHOENIX_LEGGINGS, ModItems.CULT_PHOENIX_LEGGINGS);
    }

    public static boolean isPhoenixBoots(class_1799 stack) {
        return variant(stack, ModItems.PHOENIX_BOOTS, ModItems.CULT_PHOENIX_BOOTS);
    }

    public static boolean isFrostHelmet(class_1799 stack) {
        return variant(stack, ModItems.FROST_HELMET, ModItems.CULT_FROST_HELMET);
    }

    public static boolean isFrostChestplate(class_1799 stack) {
        return variant(stack, ModItems.FROST_CHESTPLATE, ModItems.CULT_FROST_CHESTPLATE);
    }

    public static boolean isFrostLeggings(class_1799 stack) {
        return variant(stack, ModItems.FROST_LEGGINGS, ModItems.CULT_FROST_LEGGINGS);
    }

    public static boolean isFrostBoots(class_1799 stack) {
        return variant(stack, ModItems.FROST_BOOTS, ModItems.CULT_FROST_BOOTS);
    }

    public static boolean isAstralHelmet(class_1799 stack) {
        return variant(stack, ModItems.ASTRAL_HELMET, ModItems.CULT_ASTRAL_HELMET);
    }

    public static boolean isAstralChestplate(class_1799 stack) {
        return variant(stack, ModItems.ASTRAL_CHESTPLATE, ModItems.CULT_ASTRAL_CHESTPLATE);
    }

    public static boolean isAstralLeggings(class_1799 stack) {
        return variant(stack, ModItems.ASTRAL_LEGGINGS, ModItems.CULT_ASTRAL_LEGGINGS);
    }

    public static boolean isAstralBoots(class_1799 stack) {
        return variant(stack, ModItems.ASTRAL_BOOTS, ModItems.CULT_ASTRAL_BOOTS);
    }

    /**
     * Cult weapons scale base attack by 10% and cult armor scales its stats by 5%; normal items
     * get 1.0 from the accessor methods below.
     */
    public static final float WEAPON_BASE_ATTACK_MULTIPLIER = 1.10F;
    public static final double ARMOR_STAT_MULTIPLIER = 1.05D;

    public static final float WEAPON_ABILITY_DAMAGE_MULTIPLIER = 1.00F;
    public static final float ACTIVE_COOLDOWN_MULTIPLIER = 1.00F;
    public static final float RANDOM_PASSIVE_CHANCE_MULTIPLIER = 1.00F;
    public static final float CONTROL_DURATION_MULTIPLIER = 1.00F;

    /**
     * Returns 1.10 only for the six cult weapons; normal copies of the same weapons, cult armor
     * and empty or null stacks all get 1.0.
     */
    public static float weaponBaseAttackMultiplier(class_1799 stack) {
        return isCultWeapon(stack) ? WEAPON_BASE_ATTACK_MULTIPLIER : 1.0F;
    }

    /**
     * Flat additive melee bonus per cult weapon, separate from the 10% multiplier. Only four
     * weapons have an entry, so the cult bow and crossbow fall through to 0.0, as do normal items
     * and empty or null stacks.
     */
    public static double cultMeleeBaseAttackBonus(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return 0.0D;
        }

        class_1792 item = stack.method_7909();
        if (item == ModItems.CULT_ANCIENT_TRIDENT) {
            return 1.17D;
        }
        if (item == ModItems.CULT_MJOLNIR) {
            return 1.07D;
        }
        if (item == ModItems.CULT_NECROTIC_SCYTHE) {
            // Written as a product: 20.0 × 0.07 = 1.4, i.e. 7% of a base of 20.
            return 20.0D * 0.07D;
        }
        if (item == ModItems.CULT_SPIRIT_SPEAR) {
            return 0.8D;
        }

        return 0.0D;
    }

    /**
     * Armor is defined as any cult item that is not one of the six cult weapons, so its
     * correctness depends on isCultItem and isCultWeapon staying in step.
     */
    public static boolean isCultArmor(class_1799 stack) {
        return isCult(stack) && !isCultWeapon(stack);
    }

    /**
     * Returns 1.05 for the twelve cult armor pieces and 1.0 for everything else, including normal
     * armor of the same set.
     */
    public static double armorStatMultiplier(class_1799 stack) {
        return isCultArmor(stack) ? ARMOR_STAT_MULTIPLIER : 1.0D;
    }

    public static float weaponAbilityMultiplier(class_1799 stack) { return WEAPON_ABILITY_DAMAGE_MULTIPLIER; }
    public static int cooldownTicks(class_1799 stack, int normalTicks) { return normalTicks; }

    public static float passiveChance(class_1799 stack, float normalChance) { return normalChance; }

    public static int controlDurationTicks(class_1799 stack, int normalTicks) { return normalTicks; }

    public static float cultPieceRatio(int pieces) {
        return 0.0F;
    }

    /**
     * Same identity test as the weapon half of isCultItem; an empty or null stack is never a
     * weapon.
     */
    public static boolean isCultWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        class_1792 item = stack.method_7909();
        return item == ModItems.CULT_ANCIENT_TRIDENT || item == ModItems.CULT_MJOLNIR || item == ModItems.CULT_PHOENIX_BOW
                || item == ModItems.CULT_NECROTIC_SCYTHE || item == ModItems.CULT_HEAVENLY_GUST_CROSSBOW
                || item == ModItems.CULT_SPIRIT_SPEAR;
    }


    /**
     * Each slot goes through variant, so a mix of normal and cult pieces still counts as a full
     * set. Evaluation stops at the first slot that fails.
     */
    public static boolean isFullPhoenixSet(class_1657 player) {
        return player != null
                && isPhoenixHelmet(player.method_6118(class_1304.field_6169))
                && isPhoenixChestplate(player.method_6118(class_1304.field_6174))
                && isPhoenixLeggings(player.method_6118(class_1304.field_6172))
                && isPhoenixBoots(player.method_6118(class_1304.field_6166));
    }

    public static boolean isFullFrostSet(class_1657 player) {
        return player != null
                && isFrostHelmet(player.method_6118(class_1304.field_6169))
                && isFrostChestplate(player.method_6118(class_1304.field_6174))
                && isFrostLeggings(player.method_6118(class_1304.field_6172))
                && isFrostBoots(player.method_6118(class_1304.field_6166));
    }

    public static boolean isFullAstralSet(class_1657 player) {
        return player != null
                && isAstralHelmet(player.method_6118(class_1304.field_6169))
                && isAstralChestplate(player.method_6118(class_1304.field_6174))
                && isAstralLeggings(player.method_6118(class_1304.field_6172))
                && isAstralBoots(player.method_6118(class_1304.field_6166));
    }

    /**
     * Unlike the full-set checks, this counts only cult pieces, giving 0 to 4; for example, a cult
     * helmet and boots with normal chestplate and leggings gives 2. The slot stacks are matched
     * directly, without the empty check used elsewhere.
     */
    public static int cultPhoenixPieces(class_1657 player) {
        if (player == null) return 0;
        int count = 0;
        if (player.method_6118(class_1304.field_6169).method_31574(ModItems.CULT_PHOENIX_HELMET)) count++;
        if (player.method_6118(class_1304.field_6174).method_31574(ModItems.CULT_PHOENIX_CHESTPLATE)) count++;
        if (player.method_6118(class_1304.field_6172).method_31574(ModItems.CULT_PHOENIX_LEGGINGS)) count++;
        if (player.method_6118(class_1304.field_6166).method_31574(ModItems.CULT_PHOENIX_BOOTS)) count++;
        return count;
    }

    /**
     * Same counting as cultPhoenixPieces, over the frost cult pieces.
     */
    public static int cultFrostPieces(class_1657 player) {
        if (player == null) return 0;
        int count = 0;
        if (player.method_6118(class_1304.field_6169).method_31574(ModItems.CULT_FROST_HELMET)) count++;
        if (player.method_6118(class_1304.field_6174).method_31574(ModItems.CULT_FROST_CHESTPLATE)) count++;
        if (player.method_6118(class_1304.field_6172).method_31574(ModItems.CULT_FROST_LEGGINGS)) count++;
        if (player.method_6118(class_1304.field_6166).method_31574(ModItems.CULT_FROST_BOOTS)) count++;
        return count;
    }

    /**
     * Same counting as cultPhoenixPieces, over the astral cult pieces.
     */
    public static int cultAstralPieces(class_1657 player) {
        if (player == null) return 0;
        int count = 0;
        if (player.method_6118(class_1304.field_6169).method_31574(ModItems.CULT_ASTRAL_HELMET)) count++;
        if (player.method_6118(class_1304.field_6174).method_31574(ModItems.CULT_ASTRAL_CHESTPLATE)) count++;
        if (player.method_6118(class_1304.field_6172).method_31574(ModItems.CULT_ASTRAL_LEGGINGS)) count++;
        if (player.method_6118(class_1304.field_6166).method_31574(ModItems.CULT_ASTRAL_BOOTS)) count++;
        return count;
    }
}
