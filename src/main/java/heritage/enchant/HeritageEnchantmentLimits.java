/*
 * Gives each item stack an enchantment budget and prices each enchantment in points, so callers
 * can check whether a set of enchantments fits that budget. getLimit picks the budget from fixed
 * item tiers and returns -1 for stacks that have none. getCost turns an enchantment and level into
 * points, mostly through the table helper. The private getUsed adds up those points over a stack's
 * enchantments, optionally swapping in a candidate enchantment, and canApply, isOverLimit and
 * getTooltip compare that sum with the limit. The class keeps no state: every method is static and
 * works only from its arguments.
 */
package heritage.enchant;

import heritage.ModEnchants;
import heritage.ModItems;

import net.minecraft.class_124;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_6880;
import net.minecraft.class_9304;

public final class HeritageEnchantmentLimits {
    private HeritageEnchantmentLimits() {
    }

    /**
     * getLimit returns either -1 or a positive tier value, so a stack is limited exactly when it
     * has a budget.
     */
    public static boolean isLimitedItem(class_1799 stack) {
        return getLimit(stack) >= 0;
    }

    /**
     * The checks run in order and the first match wins, so a stack is priced by the earliest tier
     * that lists it. Armor tiers come before weapons, and the named single items come before the
     * ranged and melee groups.
     */
    public static int getLimit(class_1799 stack) {
        // Null or method_7960 stacks return -1 before any method_31574 call, so every later branch
        // works on a real stack.
        if (stack == null || stack.method_7960()) {
            return -1;
        } else if (isLegendaryArmor(stack)) {
            return 15;
        } else if (isAmethystArmor(stack)) {
            return 13;
        } else if (isNetheriteArmor(stack)) {
            return 12;
        } else if (isDiamondArmor(stack)) {
            return 11;
        } else if (isIronArmor(stack)) {
            return 9;
        } else if (stack.method_31574(class_1802.field_49814)) {
            return 11;
        } else if (stack.method_31574(ModItems.ANCIENT_TRIDENT)) {
            return 20;
        } else if (stack.method_31574(class_1802.field_8547)) {
            // Legendary ranged items are checked before the class_1753/class_1764 test, so they
            // get 20 even when their item is an instance of one of those classes.
            return 10;
        } else if (isLegendaryRangedWeapon(stack)) {
            return 20;
        } else if (!(stack.method_7909() instanceof class_1753) && !(stack.method_7909() instanceof class_1764)) {
            if (isLegendaryMeleeWeapon(stack)) {
                return 20;
            } else if (isEpicMeleeWeapon(stack)) {
                return 18;
            } else if (isNetheriteMeleeWeapon(stack)) {
                return 15;
            } else if (isDiamondMeleeWeapon(stack)) {
                return 12;
            } else {
                // Iron melee items get the smallest budget, 5. Every remaining stack gets -1,
                // which marks it unlimited.
                return isIronMeleeWeapon(stack) ? 5 : -1;
            }
        } else {
            return 15;
        }
    }

    /**
     * Uses the class_9304 returned by class_1890.method_57532 for this stack, with no candidate.
     */
    public static int getUsed(class_1799 stack) {
        return getUsed(stack, class_1890.method_57532(stack), null, 0);
    }

    public static int getUsed(class_1799 stack, class_9304 enchantments) {
        return getUsed(stack, enchantments, null, 0);
    }

    /**
     * Gives callers outside this class access to the private summing method, so they can price a
     * set where candidate replaces any entry equal to it.
     */
    public static int getUsedWithCandidate(
        class_1799 stack, class_9304 currentEnchantments, class_6880<class_1887> candidate, int candidateLevel
    ) {
        return getUsed(stack, currentEnchantments, candidate, candidateLevel);
    }

    /**
     * Stacks with no budget always accept. A total exactly equal to the limit is allowed. For
     * example, with limit 11 and existing costs of 8, a candidate costing 3 gives 11 <= 11, so it
     * passes.
     */
    public static boolean canApply(
        class_1799 stack, class_9304 currentEnchantments, class_6880<class_1887> candidate, int candidateLevel
    ) {
        int limit = getLimit(stack);
        return limit < 0 ? true : getUsedWithCandidate(stack, currentEnchantments, candidate, candidateLevel) <= limit;
    }

    /**
     * Returns null for stacks with no budget, so callers must check for null before adding the
     * line. The translation key receives used and limit as its two arguments.
     */
    public static class_2561 getTooltip(class_1799 stack) {
        int limit = getLimit(stack);
        if (limit < 0) {
            return null;
        } else {
            int used = getUsed(stack);
            // field_1061 is used only when strictly over the limit, so a stack sitting exactly at
            // its limit gets field_1080.
            class_124 color = used > limit ? class_124.field_1061 : class_124.field_1080;
            return class_2561.method_43469("tooltip.heritage.enchantment_limit", used, limit).method_27692(color);
        }
    }

    /**
     * Uses strict >, matching canApply's <=, so a stack filled exactly to its limit is never
     * reported as over it.
     */
    public static boolean isOverLimit(class_1799 stack) {
        int limit = getLimit(stack);
        return limit >= 0 && getUsed(stack) > limit;
    }

    private static int getUsed(
        class_1799 stack, class_9304 enchantments, class_6880<class_1887> candidate, int candidateLevel
    ) {
        // Stacks with no budget always count as 0 used.
        if (!isLimitedItem(stack)) {
            return 0;
        } else {
            int total = 0;

            // The candidate replaces any existing level of the same enchantment
            for (class_6880<class_1887> enchantment : enchantments.method_57534()) {
                // Existing entries equal to candidate are skipped rather than added. With
                // field_9118 at level 3 (cost 4) and candidate field_9118 at level 4, the 4 is
                // dropped and 5 is added below.
                if (candidate == null || !enchantment.equals(candidate)) {
                    total += getCost(stack, enchantment, enchantments.method_57536(enchantment));
                }
            }

            // A candidate with level 0 or less adds nothing. If it equals an existing entry, that
            // entry is still left out of the sum.
            if (candidate != null && candidateLevel > 0) {
                total += getCost(stack, candidate, candidateLevel);
            }

            return total;
        }
    }

    /**
     * Prices with class_1799.field_8037 as the stack. Only the AGILITY_KEY branch reads the stack,
     * so this is the only branch where the result can differ from the three-argument form.
     */
    public static int getCost(class_6880<class_1887> enchantment, int level) {
        return getCost(class_1799.field_8037, enchantment, level);
    }

    /**
     * Tests keys in order and returns the first match. A null enchantment or a level of 0 or less
     * costs 0. Most branches scale with level through table; some return a flat cost for every
     * level.
     */
    public static int getCost(class_1799 stack, class_6880<class_1887> enchantment, int level) {
        if (enchantment != null && level > 0) {
            if (enchantment.method_40225(class_1893.field_9118)) {
                // For example, level 3 gives 4, and level 7 goes past the five entries, so it
                // gives 6.
                return table(level, 2, 3, 4, 5, 6);
            } else if (enchantment.method_40225(class_1893.field_9123)) {
                return table(level, 1, 1, 2, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9112)) {
                return table(level, 1, 1, 2, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9121)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(class_1893.field_9124)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(class_1893.field_9110)) {
                // These zero-cost branches let the enchantment sit on a limited stack without
                // using any budget.
                return 0;
            } else if (enchantment.method_40225(class_1893.field_9115)) {
                return table(level, 1, 2, 2);
            } else if (enchantment.method_40225(ModEnchants.ACCURACY_KEY)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
                return table(level, 2, 3);
            } else if (enchantment.method_40225(ModEnchants.DESOLATOR_KEY)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(ModEnchants.STUN_KEY)) {
                // Flat costs such as this 3 do not depend on level, so level 1 and level 5 cost
                // the same.
                return 3;
            } else if (enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)) {
                return table(level, 2, 3, 4);
            } else if (enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)) {
                return 3;
            } else if (enchantment.method_40225(ModEnchants.FREEZE_KEY)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
                // The only branch whose cost depends on the stack: 1 when
                // HeritageEnchantmentEffects.isAnyWeapon accepts it, otherwise 0.
                return HeritageEnchantmentEffects.isAnyWeapon(stack) ? 1 : 0;
            } else if (enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)) {
                return 2;
            } else if (enchantment.method_40225(class_1893.field_9103)) {
                return table(level, 2, 3, 4, 5, 6);
            } else if (enchantment.method_40225(class_1893.field_9116)) {
                return table(level, 1, 2);
            } else if (enchantment.method_40225(class_1893.field_9126)) {
                return 1;
            } else if (enchantment.method_40225(class_1893.field_9125)) {
                return 3;
            } else if (enchantment.method_40225(class_1893.field_9098)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9132)) {
                return 1;
            } else if (enchantment.method_40225(class_1893.field_9108)) {
                return 3;
            } else if (enchantment.method_40225(ModEnchants.STUNNING_SHOT_KEY)) {
                return 3;
            } else if (enchantment.method_40225(class_1893.field_50157)) {
                return table(level, 1, 2, 3, 4, 5);
            } else if (enchantment.method_40225(class_1893.field_50158)) {
                return table(level, 1, 2, 3, 4);
            } else if (enchantment.method_40225(class_1893.field_50159)) {
                return table(level, 1, 1, 2);
            } else if (enchantment.method_40225(class_1893.field_9120)) {
                return 2;
            } else if (enchantment.method_40225(class_1893.field_9104)) {
                return table(level, 2, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9117)) {
                return 3;
            } else if (enchantment.method_40225(class_1893.field_9106)) {
                return table(level, 1, 2, 3, 4, 5);
            } else if (enchantment.method_40225(ModEnchants.SEA_GLIDE_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.STORMCALLER_KEY)) {
                return 0;
            } else if (enchantment.method_40225(class_1893.field_9111)) {
                return table(level, 1, 2, 3, 4);
            } else if (enchantment.method_40225(class_1893.field_9095)) {
                return table(level, 1, 1, 2, 2);
            } else if (enchantment.method_40225(class_1893.field_9107)) {
                return table(level, 1, 1, 2, 2);
            } else if (enchantment.method_40225(class_1893.field_9096)) {
                return table(level, 1, 1, 2, 2);
            } else if (enchantment.method_40225(class_1893.field_9097)) {
                return table(level, 1, 2, 2);
            } else if (enchantment.method_40225(class_1893.field_9129)) {
                return table(level, 1, 2, 3, 3);
            } else if (enchantment.method_40225(class_1893.field_9127)) {
                return 1;
            } else if (enchantment.method_40225(class_1893.field_9105)) {
                return 1;
            } else if (enchantment.method_40225(class_1893.field_9128)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9122)) {
                return table(level, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_23071)) {
                return table(level, 2, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_38223)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
                return table(level, 1, 2, 3, 4);
            } else if (enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
                return table(level, 1, 2, 3);
            } else if (enchantment.method_40225(class_1893.field_9119)) {
                return 0;
            } else if (enchantment.method_40225(class_1893.field_9101)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.HASTE_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.NETHER_MINER_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.VOID_CURSE_KEY)) {
                return 2;
            } else if (enchantment.method_40225(ModEnchants.CRACK_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.DULLNESS_KEY)) {
                return 0;
            } else if (enchantment.method_40225(ModEnchants.ETHEREAL_CURSE_KEY)) {
                return 0;
            } else {
                // Every enchantment not matched above costs 0 as well, including MISFORTUNE_KEY,
                // where both arms give 0.
                return enchantment.method_40225(ModEnchants.MISFORTUNE_KEY) ? 0 : 0;
            }
        } else {
            return 0;
        }
    }

    // Cost for the given level; levels beyond the table use the last entry
    private static int table(int level, int... costs) {
        // Levels start at 1, so costs[level - 1] is the price. Levels above the table reuse the
        // last entry: with costs (1, 2), level 2 gives 2 and level 5 also gives 2. An empty table
        // or a level of 0 or less gives 0.
        if (costs.length != 0 && level > 0) {
            if (level > costs.length) {
                return costs[costs.length - 1];
            } else {
                return costs[level - 1];
            }
        } else {
            return 0;
        }
    }

    /**
     * Each tier helper matches the stack against a fixed list with method_31574. getLimit's order
     * decides which helper is asked first.
     */
    private static boolean isIronMeleeWeapon(class_1799 stack) {
        return stack.method_31574(class_1802.field_8371) || stack.method_31574(class_1802.field_8475);
    }

    private static boolean isDiamondMeleeWeapon(class_1799 stack) {
        return stack.method_31574(class_1802.field_8802) || stack.method_31574(class_1802.field_8556);
    }

    private static boolean isNetheriteMeleeWeapon(class_1799 stack) {
        return stack.method_31574(class_1802.field_22022) || stack.method_31574(class_1802.field_22025);
    }

    private static boolean isEpicMeleeWeapon(class_1799 stack) {
        return stack.method_31574(ModItems.DANZLEIF_AND_TYRFING) || stack.method_31574(ModItems.GRIFFIN_SPEAR);
    }

    /**
     * Stacks matching here get 20 only when they are not class_1753 or class_1764 instances,
     * because getLimit reaches this check only in that branch.
     */
    private static boolean isLegendaryMeleeWeapon(class_1799 stack) {
        return stack.method_31574(ModItems.MJOLNIR)
            || stack.method_31574(ModItems.NECROTIC_SCYTHE)
            || stack.method_31574(ModItems.SPIRIT_SPEAR)
            || stack.method_31574(ModItems.CRYSTAL_STAFF);
    }

    /**
     * Checked in getLimit before the class_1753/class_1764 test, so these items never fall into
     * the shared ranged value of 15.
     */
    private static boolean isLegendaryRangedWeapon(class_1799 stack) {
        return stack.method_31574(ModItems.PHOENIX_BOW) || stack.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW);
    }

    private static boolean isIronArmor(class_1799 stack) {
        return stack.method_31574(class_1802.field_8743)
            || stack.method_31574(class_1802.field_8523)
            || stack.method_31574(class_1802.field_8396)
            || stack.method_31574(class_1802.field_8660);
    }

    private static boolean isDiamondArmor(class_1799 stack) {
        return stack.method_31574(class_1802.field_8805)
            || stack.method_31574(class_1802.field_8058)
            || stack.method_31574(class_1802.field_8348)
            || stack.method_31574(class_1802.field_8285);
    }

    private static boolean isNetheriteArmor(class_1799 stack) {
        return stack.method_31574(class_1802.field_22027)
            || stack.method_31574(class_1802.field_22028)
            || stack.method_31574(class_1802.field_22029)
            || stack.method_31574(class_1802.field_22030);
    }

    private static boolean isAmethystArmor(class_1799 stack) {
        return stack.method_31574(ModItems.AMETHYST_HELMET)
            || stack.method_31574(ModItems.AMETHYST_CHESTPLATE)
            || stack.method_31574(ModItems.AMETHYST_LEGGINGS)
            || stack.method_31574(ModItems.AMETHYST_BOOTS);
    }

    /**
     * The armor tier checked first in getLimit, giving these twelve items the highest armor
     * budget, 15.
     */
    private static boolean isLegendaryArmor(class_1799 stack) {
        return stack.method_31574(ModItems.FROST_HELMET)
            || stack.method_31574(ModItems.FROST_CHESTPLATE)
            || stack.method_31574(ModItems.FROST_LEGGINGS)
            || stack.method_31574(ModItems.FROST_BOOTS)
            || stack.method_31574(ModItems.PHOENIX_HELMET)
            || stack.method_31574(ModItems.PHOENIX_CHESTPLATE)
            || stack.method_31574(ModItems.PHOENIX_LEGGINGS)
            || stack.method_31574(ModItems.PHOENIX_BOOTS)
            || stack.method_31574(ModItems.ASTRAL_HELMET)
            || stack.method_31574(ModItems.ASTRAL_CHESTPLATE)
            || stack.method_31574(ModItems.ASTRAL_LEGGINGS)
            || stack.method_31574(ModItems.ASTRAL_BOOTS);
    }
}
