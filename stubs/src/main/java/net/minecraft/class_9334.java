// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the item components the mod and the stand-in use.
package net.minecraft;

import java.util.List;

public final class class_9334 {
    private class_9334() {
    }

    /** CUSTOM_DATA */
    public static final class_9331<class_2487> field_49628 = new class_9331<>("minecraft:custom_data");
    /** MAX_STACK_SIZE */
    public static final class_9331<Integer> field_50071 = new class_9331<>("minecraft:max_stack_size");
    /** MAX_DAMAGE */
    public static final class_9331<Integer> field_50072 = new class_9331<>("minecraft:max_damage");
    /** DAMAGE */
    public static final class_9331<Integer> field_49629 = new class_9331<>("minecraft:damage");
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    /** ITEM_NAME */
    public static final class_9331<class_2561> field_50239 = new class_9331<>("minecraft:item_name");
    /** LORE (plain list of lines) */
    public static final class_9331<List<class_2561>> field_49632 = new class_9331<>("minecraft:lore");
    /** RARITY */
    public static final class_9331<class_1814> field_50073 = new class_9331<>("minecraft:rarity");
    /** ENCHANTMENTS */
    public static final class_9331<class_9304> field_49633 = new class_9331<>("minecraft:enchantments");
    /** STORED_ENCHANTMENTS (enchanted books) */
    public static final class_9331<class_9304> field_49643 = new class_9331<>("minecraft:stored_enchantments");
    /** ATTRIBUTE_MODIFIERS */
    public static final class_9331<class_9285> field_49636 = new class_9331<>("minecraft:attribute_modifiers");
    /** REPAIR_COST */
    public static final class_9331<Integer> field_49639 = new class_9331<>("minecraft:repair_cost");
    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = new class_9331<>("minecraft:enchantment_glint_override");
    /** TRIM (no trim model in the stand-in) */
    public static final class_9331<Object> field_49607 = new class_9331<>("minecraft:trim");
    /** CHARGED_PROJECTILES */
    public static final class_9331<class_9278> field_49649 = new class_9331<>("minecraft:charged_projectiles");
    /** POTION_CONTENTS */
    public static final class_9331<class_1844> field_49651 = new class_9331<>("minecraft:potion_contents");
    /** FOOD */
    public static final class_9331<class_4174> field_50075 = new class_9331<>("minecraft:food");
    /**
     * This is a plain flag here, while Minecraft's damage_resistant component holds a tag of the
     * damage types the item resists.
     */
    public static final class_9331<Boolean> standinFireproof = new class_9331<>("minecraft:damage_resistant");
    public static final class_9331<class_10712> standinTooltipDisplay = new class_9331<>("minecraft:tooltip_display");
}
