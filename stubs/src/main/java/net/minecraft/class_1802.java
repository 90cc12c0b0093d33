// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod names, registered under vanilla ids.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_1802 {
    private class_1802() {
    }

    /** Tool kind of each vanilla weapon and tool, for the stand-in's enchantable/* tags. */
    private static final Map<class_1792, String> KINDS = new HashMap<>();
    private static final Map<String, Float> SPEEDS = Map.of("wooden", 2.0F, "stone", 4.0F, "iron", 6.0F, "golden", 12.0F,
            "diamond", 8.0F, "netherite", 9.0F);
    private static final Map<class_1792, Float> MINING_SPEEDS = new HashMap<>();

    private static final class_1741 LEATHER = armor(5, 1, 3, 2, 1, 15, 0, 0);
    private static final class_1741 CHAIN = armor(15, 2, 5, 4, 1, 12, 0, 0);
    private static final class_1741 IRON = armor(15, 2, 6, 5, 2, 9, 0, 0);
    private static final class_1741 GOLD = armor(7, 2, 5, 3, 1, 25, 0, 0);
    private static final class_1741 DIAMOND = armor(33, 3, 8, 6, 3, 10, 2, 0);
    private static final class_1741 TURTLE = armor(25, 2, 6, 5, 2, 9, 0, 0);
    private static final class_1741 NETHERITE = armor(37, 3, 8, 6, 3, 15, 3, 0.1F);
    private static final class_1792 BUCKET = reg("bucket", new class_1792(s("bucket").method_7889(16)));
    private static final class_1792 GLASS_BOTTLE = reg("glass_bottle", new class_1792(s("glass_bottle")));
    private static final class_1792 BOWL = reg("bowl", new class_1792(s("bowl")));
    private static final class_10134 REMOVE_POISON = (world, stack, user) ->
            new class_10137(class_7923.field_41174.method_10220()
                    .filter(e -> class_2960.method_60656("poison").equals(class_7923.field_41174.method_10221(e)))
                    .map(e -> class_7923.field_41174.method_47983(e)).toList()).method_62866(world, stack, user);
    private static final class_10134 POTION_EFFECTS = (world, stack, user) ->
            stack.method_58695(class_9334.field_49651, class_1844.field_49274).standinApply(user);

    public static final class_1792 field_8162 = reg("air", new class_1792(s("air")));
    public static final class_1792 field_8267 = reg("leather_helmet", new class_1792(s("leather_helmet").method_66332(LEATHER, class_8051.field_41934)));
    public static final class_1792 field_8577 = reg("leather_chestplate", new class_1792(s("leather_chestplate").method_66332(LEATHER, class_8051.field_41935)));
    public static final class_1792 field_8570 = reg("leather_leggings", new class_1792(s("leather_leggings").method_66332(LEATHER, class_8051.field_41936)));
    public static final class_1792 field_8370 = reg("leather_boots", new class_1792(s("leather_boots").method_66332(LEATHER, class_8051.field_41937)));
    public static final class_1792 field_8283 = reg("chainmail_helmet", new class_1792(s("chainmail_helmet").method_66332(CHAIN, class_8051.field_41934)));
    public static final class_1792 field_8873 = reg("chainmail_chestplate", new class_1792(s("chainmail_chestplate").method_66332(CHAIN, class_8051.field_41935)));
    public static final class_1792 field_8218 = reg("chainmail_leggings", new class_1792(s("chainmail_leggings").method_66332(CHAIN, class_8051.field_41936)));
    public static final class_1792 field_8313 = reg("chainmail_boots", new class_1792(s("chainmail_boots").method_66332(CHAIN, class_8051.field_41937)));
    public static final class_1792 field_8743 = reg("iron_helmet", new class_1792(s("iron_helmet").method_66332(IRON, class_8051.field_41934)));
    public static final class_1792 field_8523 = reg("iron_chestplate", new class_1792(s("iron_chestplate").method_66332(IRON, class_8051.field_41935)));
    public static final class_1792 field_8396 = reg("iron_leggings", new class_1792(s("iron_leggings").method_66332(IRON, class_8051.field_41936)));
    public static final class_1792 field_8660 = reg("iron_boots", new class_1792(s("iron_boots").method_66332(IRON, class_8051.field_41937)));
    public static final class_1792 field_8862 = reg("golden_helmet", new class_1792(s("golden_helmet").method_66332(GOLD, class_8051.field_41934)));
    public static final class_1792 field_8678 = reg("golden_chestplate", new class_1792(s("golden_chestplate").method_66332(GOLD, class_8051.field_41935)));
    public static final class_1792 field_8416 = reg("golden_leggings", new class_1792(s("golden_leggings").method_66332(GOLD, class_8051.field_41936)));
    public static final class_1792 field_8753 = reg("golden_boots", new class_1792(s("golden_boots").method_66332(GOLD, class_8051.field_41937)));
    public static final class_1792 field_8805 = reg("diamond_helmet", new class_1792(s("diamond_helmet").method_66332(DIAMOND, class_8051.field_41934)));
    public static final class_1792 field_8058 = reg("diamond_chestplate", new class_1792(s("diamond_chestplate").method_66332(DIAMOND, class_8051.field_41935)));
    public static final class_1792 field_8348 = reg("diamond_leggings", new class_1792(s("diamond_leggings").method_66332(DIAMOND, class_8051.field_41936)));
    public static final class_1792 field_8285 = reg("diamond_boots", new class_1792(s("diamond_boots").method_66332(DIAMOND, class_8051.field_41937)));
    public static final class_1792 field_22027 = reg("netherite_helmet", new class_1792(s("netherite_helmet").method_66332(NETHERITE, class_8051.field_41934).method_24359()));
    public static final class_1792 field_22028 = reg("netherite_chestplate", new class_1792(s("netherite_chestplate").method_66332(NETHERITE, class_8051.field_41935).method_24359()));
    public static final class_1792 field_22029 = reg("netherite_leggings", new class_1792(s("netherite_leggings").method_66332(NETHERITE, class_8051.field_41936).method_24359()));
    public static final class_1792 field_22030 = reg("netherite_boots", new class_1792(s("netherite_boots").method_66332(NETHERITE, class_8051.field_41937).method_24359()));
    public static final class_1792 field_8090 = reg("turtle_helmet", new class_1792(s("turtle_helmet").method_66332(TURTLE, class_8051.field_41934)));
    public static final class_1792 field_8091 = reg("wooden_sword", tool("wooden", "sword", new class_1792(tool("wooden_sword", 59, 15, 3.0, -2.4))));
    public static final class_1792 field_8876 = reg("wooden_shovel", tool("wooden", "shovel", new class_1792(tool("wooden_shovel", 59, 15, 1.5, -3.0))));
    public static final class_1792 field_8647 = reg("wooden_pickaxe", tool("wooden", "pickaxe", new class_1792(tool("wooden_pickaxe", 59, 15, 1.0, -2.8))));
    public static final class_1792 field_8406 = reg("wooden_axe", tool("wooden", "axe", new class_1792(tool("wooden_axe", 59, 15, 6.0, -3.2))));
    public static final class_1792 field_8167 = reg("wooden_hoe", tool("wooden", "hoe", new class_1794(tool("wooden_hoe", 59, 15, 0.0, -3.0))));
    public static final class_1792 field_8528 = reg("stone_sword", tool("stone", "sword", new class_1792(tool("stone_sword", 131, 5, 4.0, -2.4))));
    public static final class_1792 field_8776 = reg("stone_shovel", tool("stone", "shovel", new class_1792(tool("stone_shovel", 131, 5, 2.5, -3.0))));
    public static final class_1792 field_8387 = reg("stone_pickaxe", tool("stone", "pickaxe", new class_1792(tool("stone_pickaxe", 131, 5, 2.0, -2.8))));
    public static final class_1792 field_8062 = reg("stone_axe", tool("stone", "axe", new class_1792(tool("stone_axe", 131, 5, 8.0, -3.2))));
    public static final class_1792 field_8431 = reg("stone_hoe", tool("stone", "hoe", new class_1794(tool("stone_hoe", 131, 5, 0.0, -2.0))));
    public static final class_1792 field_8371 = reg("iron_sword", tool("iron", "sword", new class_1792(tool("iron_sword", 250, 14, 5.0, -2.4))));
    public static final class_1792 field_8699 = reg("iron_shovel", tool("iron", "shovel", new class_1792(tool("iron_shovel", 250, 14, 3.5, -3.0))));
    public static final class_1792 field_8403 = reg("iron_pickaxe", tool("iron", "pickaxe", new class_1792(tool("iron_pickaxe", 250, 14, 3.0, -2.8))));
    public static final class_1792 field_8475 = reg("iron_axe", tool("iron", "axe", new class_1792(tool("iron_axe", 250, 14, 8.0, -3.1))));
    public static final class_1792 field_8609 = reg("iron_hoe", tool("iron", "hoe", new class_1794(tool("iron_hoe", 250, 14, 0.0, -1.0))));
    public static final class_1792 field_8845 = reg("golden_sword", tool("golden", "sword", new class_1792(tool("golden_sword", 32, 22, 3.0, -2.4))));
    public static final class_1792 field_8322 = reg("golden_shovel", tool("golden", "shovel", new class_1792(tool("golden_shovel", 32, 22, 1.5, -3.0))));
    public static final class_1792 field_8335 = reg("golden_pickaxe", tool("golden", "pickaxe", new class_1792(tool("golden_pickaxe", 32, 22, 1.0, -2.8))));
    public static final class_1792 field_8825 = reg("golden_axe", tool("golden", "axe", new class_1792(tool("golden_axe", 32, 22, 6.0, -3.0))));
    public static final class_1792 field_8303 = reg("golden_hoe", tool("golden", "hoe", new class_1794(tool("golden_hoe", 32, 22, 0.0, -3.0))));
    public static final class_1792 field_8802 = reg("diamond_sword", tool("diamond", "sword", new class_1792(tool("diamond_sword", 1561, 10, 6.0, -2.4))));
    public static final class_1792 field_8250 = reg("diamond_shovel", tool("diamond", "shovel", new class_1792(tool("diamond_shovel", 1561, 10, 4.5, -3.0))));
    public static final class_1792 field_8377 = reg("diamond_pickaxe", tool("diamond", "pickaxe", new class_1792(tool("diamond_pickaxe", 1561, 10, 4.0, -2.8))));
    public static final class_1792 field_8556 = reg("diamond_axe", tool("diamond", "axe", new class_1792(tool("diamond_axe", 1561, 10, 8.0, -3.0))));
    public static final class_1792 field_8527 = reg("diamond_hoe", tool("diamond", "hoe", new class_1794(tool("diamond_hoe", 1561, 10, 0.0, 0.0))));
    public static final class_1792 field_22022 = reg("netherite_sword", tool("netherite", "sword", new class_1792(tool("netherite_sword", 2031, 15, 7.0, -2.4).method_24359())));
    public static final class_1792 field_22023 = reg("netherite_shovel", tool("netherite", "shovel", new class_1792(tool("netherite_shovel", 2031, 15, 5.5, -3.0).method_24359())));
    public static final class_1792 field_22024 = reg("netherite_pickaxe", tool("netherite", "pickaxe", new class_1792(tool("netherite_pickaxe", 2031, 15, 5.0, -2.8).method_24359())));
    public static final class_1792 field_22025 = reg("netherite_axe", tool("netherite", "axe", new class_1792(tool("netherite_axe", 2031, 15, 9.0, -3.0).method_24359())));
    public static final class_1792 field_22026 = reg("netherite_hoe", tool("netherite", "hoe", new class_1794(tool("netherite_hoe", 2031, 15, 0.0, 0.0).method_24359())));
    public static final class_1792 field_8102 = reg("bow", kind("bow", new class_1753(s("bow").method_7895(384).method_61649(1))));
    public static final class_1792 field_8399 = reg("crossbow", kind("crossbow", new class_1764(s("crossbow").method_7895(465).method_61649(1).method_57349(class_9334.field_49649, class_9278.field_49298))));
    public static final class_1792 field_8378 = reg("fishing_rod", kind("fishing", new class_1787(s("fishing_rod").method_7895(64).method_61649(1))));
    public static final class_1792 field_8547 = reg("trident", kind("trident", new class_1792(tool("trident", 250, 1, 8.0, -2.9))));
    public static final class_1792 field_49814 = reg("mace", kind("mace", new class_1792(tool("mace", 500, 15, 5.0, -3.4).method_7894(class_1814.field_8904))));
    public static final class_1792 field_8107 = reg("arrow", new class_1792(s("arrow")));
    public static final class_1792 field_8087 = reg("tipped_arrow", new class_1792(s("tipped_arrow").method_57349(class_9334.field_49651, class_1844.field_49274)));
    public static final class_1792 field_8574 = reg("potion", new class_1792(s("potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274).method_7896(GLASS_BOTTLE).standinConsumeEffect(POTION_EFFECTS)));
    public static final class_1792 field_8436 = reg("splash_potion", new class_1792(s("splash_potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274)));
    public static final class_1792 field_8150 = reg("lingering_potion", new class_1792(s("lingering_potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274)));
    public static final class_1792 field_8469 = GLASS_BOTTLE;
    public static final class_1792 field_8103 = reg("milk_bucket", new class_1792(s("milk_bucket").method_7889(1).method_7896(BUCKET).standinConsumeEffect(new class_10133())));
    public static final class_1792 field_20417 = reg("honey_bottle", new class_1792(food("honey_bottle", 6, 0.1F).method_7889(16).method_7896(GLASS_BOTTLE).standinConsumeEffect(REMOVE_POISON)));
    /**
     * These golden apples only restore hunger; the game's golden and enchanted golden apples are
     * always edible and also give regeneration and absorption, with resistance and fire resistance
     * for the enchanted one.
     */
    public static final class_1792 field_8463 = reg("golden_apple", new class_1792(food("golden_apple", 4, 1.2F).method_7894(class_1814.field_8907)));
    public static final class_1792 field_8367 = reg("enchanted_golden_apple", new class_1792(food("enchanted_golden_apple", 4, 1.2F).method_7894(class_1814.field_8903).method_57349(class_9334.field_49641, true)));
    public static final class_1792 field_8071 = reg("golden_carrot", new class_1792(food("golden_carrot", 6, 1.2F)));
    public static final class_1792 field_8179 = reg("carrot", new class_1792(food("carrot", 3, 0.6F)));
    public static final class_1792 field_8567 = reg("potato", new class_1792(food("potato", 1, 0.3F)));
    public static final class_1792 field_8741 = reg("pumpkin_pie", new class_1792(food("pumpkin_pie", 8, 0.3F)));
    public static final class_1792 field_8176 = reg("cooked_beef", new class_1792(food("cooked_beef", 8, 0.8F)));
    public static final class_1792 field_8261 = reg("cooked_porkchop", new class_1792(food("cooked_porkchop", 8, 0.8F)));
    public static final class_1792 field_8544 = reg("cooked_chicken", new class_1792(food("cooked_chicken", 6, 0.6F)));
    public static final class_1792 field_8347 = reg("cooked_mutton", new class_1792(food("cooked_mutton", 6, 0.8F)));
    public static final class_1792 field_8752 = reg("cooked_rabbit", new class_1792(food("cooked_rabbit", 5, 0.6F)));
    public static final class_1792 field_8373 = reg("cooked_cod", new class_1792(food("cooked_cod", 5, 0.6F)));
    public static final class_1792 field_8509 = reg("cooked_salmon", new class_1792(food("cooked_salmon", 6, 0.8F)));
    public static final class_1792 field_8208 = reg("mushroom_stew", new class_1792(food("mushroom_stew", 6, 0.6F).method_7889(1).method_7896(BOWL)));
    public static final class_1792 field_8308 = reg("rabbit_stew", new class_1792(food("rabbit_stew", 10, 0.6F).method_7889(1).method_7896(BOWL)));
    public static final class_1792 field_8515 = reg("beetroot_soup", new class_1792(food("beetroot_soup", 6, 0.6F).method_7889(1).method_7896(BOWL)));
    public static final class_1792 field_8428 = BOWL;
    /** COD */
    public static final class_1792 field_8429 = reg("cod", new class_1792(food("cod", 2, 0.1F)));
    /**
     * Wheat seeds, beetroot seeds and nether wart are plain items here, while in the game each is
     * a block item that plants its crop.
     */
    public static final class_1792 field_8317 = reg("wheat_seeds", new class_1792(s("wheat_seeds")));
    public static final class_1792 field_8309 = reg("beetroot_seeds", new class_1792(s("beetroot_seeds")));
    public static final class_1792 field_8597 = reg("glistering_melon_slice", new class_1792(s("glistering_melon_slice")));
    /**
     * The game's nether star has an enchantment glint override and survives explosions; neither is
     * set here.
     */
    public static final class_1792 field_8137 = reg("nether_star", new class_1792(s("nether_star")));
    public static final class_1792 field_8687 = reg("emerald", new class_1792(s("emerald")));
    /**
     * Neither netherite_ingot nor ancient_debris calls method_24359 here. The game makes both fire
     * resistant, as it does the netherite gear above.
     */
    public static final class_1792 field_22020 = reg("netherite_ingot", new class_1792(s("netherite_ingot")));
    public static final class_1792 field_8529 = reg("book", new class_1792(s("book").method_61649(1)));
    public static final class_1792 field_8598 = reg("enchanted_book", new class_1792(s("enchanted_book").method_7889(1).method_7894(class_1814.field_8907).method_57349(class_9334.field_49641, true).method_57349(class_9334.field_49643, class_9304.field_49385)));
    public static final class_1792 field_8791 = reg("wither_skeleton_skull", new class_1792(s("wither_skeleton_skull").method_7894(class_1814.field_8907)));
    public static final class_1792 field_8773 = reg("iron_block", block("iron_block"));
    public static final class_1792 field_8494 = reg("gold_block", block("gold_block"));
    public static final class_1792 field_22019 = reg("ancient_debris", block("ancient_debris"));
    public static final class_1792 standinBoneMeal = reg("bone_meal", new class_1752(s("bone_meal")));
    public static final class_1792 standinNetherWart = reg("nether_wart", new class_1792(s("nether_wart")));
    public static final class_1792 standinGunpowder = reg("gunpowder", new class_1792(s("gunpowder")));
    /**
     * In the game dragon breath is uncommon and leaves a glass bottle behind; this one has no
     * rarity and no remainder.
     */
    public static final class_1792 standinDragonBreath = reg("dragon_breath", new class_1792(s("dragon_breath")));
    /** The brewing stand's fuel. */
    public static final class_1792 standinBlazePowder = reg("blaze_powder", new class_1792(s("blaze_powder")));
    public static final class_1792 standinCrimsonStem = reg("crimson_stem", block("crimson_stem"));

    /**
     * The nulls leave out the equip sound, repair ingredient and asset id, and the map has no
     * body-slot defense; the game's vanilla armor materials carry all of these.
     */
    private static class_1741 armor(int durability, int head, int chest, int legs, int feet, int enchantability, float toughness, float knockback) {
        return new class_1741(durability, Map.of(class_8051.field_41934, head, class_8051.field_41935, chest,
                class_8051.field_41936, legs, class_8051.field_41937, feet), enchantability, null, toughness, knockback, null, null);
    }

    private static class_1792.class_1793 s(String id) {
        return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, class_2960.method_60656(id)));
    }

    private static class_1792.class_1793 food(String id, int nutrition, float saturationModifier) {
        return s(id).method_19265(new class_4174.class_4175().method_19238(nutrition).method_19237(saturationModifier).method_19242());
    }

    /** A weapon or tool: durability, enchantability, and main-hand attack damage and speed modifiers. */
    private static class_1792.class_1793 tool(String id, int durability, int enchantability, double damage, double speed) {
        // The game's tools also have a tool component with mining rules and a repair ingredient;
        // these carry only attack modifiers, and mining speed comes from standinMiningSpeed
        // instead.
        return s(id).method_7895(durability).method_61649(enchantability).method_57348(class_9285.method_57480()
                .method_57487(class_5134.field_23721, new class_1322(class_2960.method_60656("base_attack_damage"), damage,
                        class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57487(class_5134.field_23723, new class_1322(class_2960.method_60656("base_attack_speed"), speed,
                        class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57486());
    }

    private static class_1792 block(String id) {
        class_2960 blockId = class_2960.method_60656(id);
        class_2248 block = class_7923.field_41175.method_10220().filter(b -> blockId.equals(class_7923.field_41175.method_10221(b)))
                .findFirst().orElse(null);
        return block == null ? new class_1792(s(id)) : new class_1747(block, s(id));
    }

    private static class_1792 kind(String kind, class_1792 item) {
        KINDS.put(item, kind);
        return item;
    }

    private static class_1792 tool(String material, String kind, class_1792 item) {
        MINING_SPEEDS.put(item, SPEEDS.get(material));
        return kind(kind, item);
    }

    /** A vanilla tool's speed on blocks in its minecraft:mineable/<kind> block tag, else 1. */
    static float standinMiningSpeed(class_1792 item, class_2680 state) {
        Float speed = MINING_SPEEDS.get(item);
        // Swords always give 1 here, while in the game a sword mines cobwebs and some plants
        // faster.
        if (speed == null || KINDS.get(item).equals("sword")) {
            return 1.0F;
        }
        class_6862<class_2248> tag = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/" + KINDS.get(item)));
        return state.method_26164(tag) ? speed : 1.0F;
    }

    private static class_1792 reg(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }

    /** Whether a vanilla item belongs to a vanilla minecraft:enchantable/* item tag. */
    static boolean standinInTag(class_2960 tag, class_1792 item) {
        // Membership is fixed in code: any tag outside minecraft:enchantable/ is false, and data
        // packs cannot change it, unlike the game's loaded item tags.
        if (!tag.method_12836().equals("minecraft") || !tag.method_12832().startsWith("enchantable/")) {
            return false;
        }
        String kind = KINDS.getOrDefault(item, "");
        class_8051 armor = item.armorType;
        boolean damageable = item.method_57347().method_57832(class_9334.field_50072);
        return switch (tag.method_12832().substring("enchantable/".length())) {
            // The game's enchantable/equippable and enchantable/vanishing also hold mob heads such
            // as wither_skeleton_skull. Here equippable counts only items with an armor type, and
            // vanishing only damageable ones.
            case "armor", "equippable" -> armor != null;
            case "head_armor" -> armor == class_8051.field_41934;
            case "chest_armor" -> armor == class_8051.field_41935;
            case "leg_armor" -> armor == class_8051.field_41936;
            case "foot_armor" -> armor == class_8051.field_41937;
            case "sword" -> kind.equals("sword");
            case "sharp_weapon" -> kind.equals("sword") || kind.equals("axe");
            case "weapon", "fire_aspect" -> kind.equals("sword") || kind.equals("axe") || kind.equals("mace");
            case "mining", "mining_loot" -> kind.equals("pickaxe") || kind.equals("axe") || kind.equals("shovel") || kind.equals("hoe");
            case "bow" -> item instanceof class_1753;
            case "crossbow" -> item instanceof class_1764;
            case "fishing" -> item instanceof class_1787;
            case "trident" -> kind.equals("trident");
            case "mace" -> kind.equals("mace");
            case "durability", "vanishing" -> damageable;
            default -> false;
        };
    }
}
