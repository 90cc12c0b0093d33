/*
 * Sums a flat per-piece regeneration value over a player's armor stacks. Each stack is matched
 * against six armor sets in turn and contributes that set's constant, so mixed sets add up piece
 * by piece. No healing is applied here; callers read the total from getHpPerSecond.
 */
package heritage.armor;

import heritage.ModItems;
import heritage.util.MCCompat;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Flat passive regeneration bonuses from wearing tier armor sets.
 * Regen is summed per worn piece.
 */
public final class ArmorRegenBonuses {

    /** Per-piece regen for Diamond armor. */
    public static final float DIAMOND_HP_PER_SECOND = 0.05f;

    /** Per-piece regen for Netherite armor. */
    public static final float NETHERITE_HP_PER_SECOND = 0.1f;

    /** Per-piece regen for Amethyst armor. */
    public static final float AMETHYST_HP_PER_SECOND = 0.125f;

    /** Per-piece regen for Frost armor. */
    public static final float FROST_HP_PER_SECOND = 0.1f;

    /** Per-piece regen for Phoenix armor. */
    public static final float PHOENIX_HP_PER_SECOND = 0.375f;

    /** Per-piece regen for Astral armor. */
    public static final float ASTRAL_HP_PER_SECOND = 0.125f;

    private ArmorRegenBonuses() {
    }

    /**
     * Returns 0 for a null player, otherwise adds the value of each stack from
     * MCCompat.armorItems. Example: four Phoenix pieces give 4 × 0.375 = 1.5, while two Diamond
     * plus two Netherite pieces give 0.05 + 0.05 + 0.1 + 0.1 = 0.3.
     */
    public static float getHpPerSecond(class_3222 player) {
        if (player == null) {
            return 0f;
        }

        float bonus = 0f;
        for (class_1799 stack : MCCompat.armorItems(player)) {
            bonus += getHpPerSecond(stack);
        }
        return bonus;
    }

    /**
     * Checks run in a fixed order and the first matching set decides the value. Null, empty or
     * unmatched stacks contribute 0, so any other item in the list adds nothing.
     */
    private static float getHpPerSecond(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return 0f;
        }
        if (isDiamondArmor(stack)) {
            return DIAMOND_HP_PER_SECOND;
        }
        if (isNetheriteArmor(stack)) {
            return NETHERITE_HP_PER_SECOND;
        }
        if (isAmethystArmor(stack)) {
            return AMETHYST_HP_PER_SECOND;
        }
        if (isFrostArmor(stack)) {
            return FROST_HP_PER_SECOND;
        }
        if (isPhoenixArmor(stack)) {
            return PHOENIX_HP_PER_SECOND;
        }
        if (isAstralArmor(stack)) {
            return ASTRAL_HP_PER_SECOND;
        }
        return 0f;
    }

    /**
     * Each set check compares the stack against exactly four items; a set earns regen only through
     * a check called from getHpPerSecond(stack), so a new set needs both a constant and a branch
     * there.
     */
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

    private static boolean isFrostArmor(class_1799 stack) {
        return stack.method_31574(ModItems.FROST_HELMET)
            || stack.method_31574(ModItems.FROST_CHESTPLATE)
            || stack.method_31574(ModItems.FROST_LEGGINGS)
            || stack.method_31574(ModItems.FROST_BOOTS);
    }

    private static boolean isPhoenixArmor(class_1799 stack) {
        return stack.method_31574(ModItems.PHOENIX_HELMET)
            || stack.method_31574(ModItems.PHOENIX_CHESTPLATE)
            || stack.method_31574(ModItems.PHOENIX_LEGGINGS)
            || stack.method_31574(ModItems.PHOENIX_BOOTS);
    }

    private static boolean isAstralArmor(class_1799 stack) {
        return stack.method_31574(ModItems.ASTRAL_HELMET)
            || stack.method_31574(ModItems.ASTRAL_CHESTPLATE)
            || stack.method_31574(ModItems.ASTRAL_LEGGINGS)
            || stack.method_31574(ModItems.ASTRAL_BOOTS);
    }
}
