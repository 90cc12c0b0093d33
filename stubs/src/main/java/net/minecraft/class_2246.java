// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks the mod names, registered under their vanilla ids.
package net.minecraft;

import java.util.function.Function;

/**
 * This stub registers only the blocks listed here, when the class loads, while Minecraft's Blocks
 * holds every vanilla block.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", class_2248::new, s().air());
    public static final class_2248 field_10340 = register("stone", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_10474 = register("granite", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_10508 = register("diorite", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_10115 = register("andesite", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_10445 = register("cobblestone", class_2248::new, s().method_9629(2.0F, 6.0F).method_29292());
    public static final class_2248 field_10566 = register("dirt", class_2248::new, s().method_9629(0.5F, 0.5F));
    /**
     * Grass block is a plain block here, without the random spreading onto dirt that Minecraft's
     * GrassBlock has.
     */
    public static final class_2248 field_10219 = register("grass_block", class_2248::new, s().method_9629(0.6F, 0.6F));
    public static final class_2248 field_10253 = register("coarse_dirt", class_2248::new, s().method_9629(0.5F, 0.5F));
    public static final class_2248 field_10520 = register("podzol", class_2248::new, s().method_9629(0.5F, 0.5F));
    /**
     * Mycelium is a plain block here, not Minecraft's MyceliumBlock, which spreads onto dirt.
     */
    public static final class_2248 field_10402 = register("mycelium", class_2248::new, s().method_9629(0.6F, 0.6F));
    public static final class_2248 field_28685 = register("rooted_dirt", class_2248::new, s().method_9629(0.5F, 0.5F));
    /**
     * Farmland is a plain block here, not Minecraft's FarmlandBlock, which keeps a moisture level
     * and turns to dirt when trampled.
     */
    public static final class_2248 field_10362 = register("farmland", class_2248::new, s().method_9629(0.6F, 0.6F).method_22488());
    /**
     * Water and lava are plain blocks here, with no fluid state, while Minecraft makes them
     * FluidBlock instances backed by flowing fluids.
     */
    public static final class_2248 field_10382 = register("water", class_2248::new, s().method_9634().method_42327().method_9629(100.0F, 100.0F));
    public static final class_2248 field_10164 = register("lava", class_2248::new, s().method_9634().method_42327().method_9629(100.0F, 100.0F));
    public static final class_2248 field_10036 = register("fire", Fire::new, s().method_9634().method_42327());
    public static final class_2302 field_10293 = register("wheat", class_2302::new, plant());
    public static final class_2302 field_10609 = register("carrots", class_2302::new, plant());
    public static final class_2302 field_10247 = register("potatoes", class_2302::new, plant());
    public static final class_2302 field_10341 = register("beetroots", class_2302::new, plant());
    public static final class_3830 field_16999 = register("sweet_berry_bush", class_3830::new, plant());
    public static final class_2248 field_28675 = register("cave_vines", class_5803.StandinBlock::new, plant());
    public static final class_2248 field_28676 = register("cave_vines_plant", class_5803.StandinBlock::new, plant());
    /**
     * Sugar cane, cactus and the chorus plant and flower are plain blocks here, not Minecraft's
     * own classes for them, which grow and check what supports them.
     */
    public static final class_2248 field_10424 = register("sugar_cane", class_2248::new, plant());
    public static final class_2248 field_10029 = register("cactus", class_2248::new, s().method_9629(0.4F, 0.4F).method_22488().method_9640());
    public static final class_2248 field_10021 = register("chorus_plant", class_2248::new, s().method_9629(0.4F, 0.4F).method_22488());
    public static final class_2248 field_10528 = register("chorus_flower", class_2248::new, s().method_9629(0.4F, 0.4F).method_22488().method_9640());
    public static final class_2272 field_10183 = register("cake", class_2272::new, s().method_9629(0.5F, 0.5F).method_22488());
    public static final class_2248 field_10418 = register("coal_ore", s -> new class_2431(class_6019.method_35017(0, 2), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29219 = register("deepslate_coal_ore", s -> new class_2431(class_6019.method_35017(0, 2), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_10212 = register("iron_ore", s -> new class_2431(class_6019.method_35017(0, 0), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29027 = register("deepslate_iron_ore", s -> new class_2431(class_6019.method_35017(0, 0), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_10571 = register("gold_ore", s -> new class_2431(class_6019.method_35017(0, 0), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29026 = register("deepslate_gold_ore", s -> new class_2431(class_6019.method_35017(0, 0), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_10090 = register("lapis_ore", s -> new class_2431(class_6019.method_35017(2, 5), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29028 = register("deepslate_lapis_ore", s -> new class_2431(class_6019.method_35017(2, 5), s), s().method_9629(3.0F, 3.0F).method_29292());
    /**
     * Redstone ore is a plain experience-dropping block here, while Minecraft uses
     * RedstoneOreBlock, which also lights up when touched or stepped on.
     */
    public static final class_2248 field_10080 = register("redstone_ore", s -> new class_2431(class_6019.method_35017(1, 5), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29030 = register("deepslate_redstone_ore", s -> new class_2431(class_6019.method_35017(1, 5), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_10442 = register("diamond_ore", s -> new class_2431(class_6019.method_35017(3, 7), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_29029 = register("deepslate_diamond_ore", s -> new class_2431(class_6019.method_35017(3, 7), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_10213 = register("nether_quartz_ore", s -> new class_2431(class_6019.method_35017(2, 5), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_23077 = register("nether_gold_ore", s -> new class_2431(class_6019.method_35017(0, 1), s), s().method_9629(3.0F, 3.0F).method_29292());
    public static final class_2248 field_22109 = register("ancient_debris", class_2248::new, s().method_9629(30.0F, 1200.0F).method_29292().method_9626(class_2498.field_22151));
    public static final class_2248 field_10471 = register("end_stone", class_2248::new, s().method_9629(3.0F, 9.0F).method_29292());
    public static final class_2248 field_10515 = register("netherrack", class_2248::new, s().method_9629(0.4F, 0.4F).method_29292());
    public static final class_2248 field_22090 = register("soul_soil", class_2248::new, s().method_9629(0.5F, 0.5F));
    public static final class_2248 field_10114 = register("soul_sand", class_2248::new, s().method_9629(0.5F, 0.5F));
    public static final class_2248 field_27159 = register("amethyst_block", class_2248::new, s().method_9629(1.5F, 1.5F).method_29292());
    public static final class_2248 field_27161 = register("amethyst_cluster", class_2248::new, s().method_9629(1.5F, 1.5F).method_22488());
    public static final class_2248 field_27165 = register("tuff", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_27114 = register("calcite", class_2248::new, s().method_9629(0.75F, 0.75F).method_29292());
    public static final class_2248 field_28049 = register("dripstone_block", class_2248::new, s().method_9629(1.5F, 1.0F).method_29292());
    /**
     * Basalt, deepslate and the stems and hyphae are plain blocks here, without the axis property
     * that Minecraft's PillarBlock gives them.
     */
    public static final class_2248 field_22091 = register("basalt", class_2248::new, s().method_9629(1.25F, 4.2F).method_29292());
    public static final class_2248 field_23869 = register("blackstone", class_2248::new, s().method_9629(1.5F, 6.0F).method_29292());
    public static final class_2248 field_29032 = register("smooth_basalt", class_2248::new, s().method_9629(1.25F, 4.2F).method_29292());
    public static final class_2248 field_28888 = register("deepslate", class_2248::new, s().method_9629(3.0F, 6.0F).method_29292());
    public static final class_2248 field_29031 = register("cobbled_deepslate", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_28892 = register("polished_deepslate", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_28900 = register("deepslate_bricks", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_28896 = register("deepslate_tiles", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_29222 = register("cracked_deepslate_bricks", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_29223 = register("cracked_deepslate_tiles", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_28904 = register("chiseled_deepslate", class_2248::new, s().method_9629(3.5F, 6.0F).method_29292());
    public static final class_2248 field_22118 = register("crimson_stem", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22111 = register("warped_stem", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22119 = register("stripped_crimson_stem", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22112 = register("stripped_warped_stem", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22505 = register("crimson_hyphae", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22503 = register("warped_hyphae", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22506 = register("stripped_crimson_hyphae", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_22504 = register("stripped_warped_hyphae", class_2248::new, s().method_9629(2.0F, 2.0F));
    public static final class_2248 field_10205 = register("gold_block", class_2248::new, s().method_9629(3.0F, 6.0F).method_29292());
    public static final class_2248 field_10201 = register("diamond_block", class_2248::new, s().method_9629(5.0F, 6.0F).method_29292());
    public static final class_2248 field_22423 = register("crying_obsidian", class_2248::new, s().method_9629(50.0F, 1200.0F).method_29292());
    public static final class_2248 field_10504 = register("bookshelf", class_2248::new, s().method_9629(1.5F, 1.5F));
    public static final class_2331 field_10485 = register("enchanting_table", class_2331::new, s().method_9629(5.0F, 1200.0F).method_29292().method_22488());
    /**
     * The anvil is a plain block here, while Minecraft's AnvilBlock falls, faces a direction and
     * opens a repair menu.
     */
    public static final class_2248 field_10535 = register("anvil", class_2248::new, s().method_9629(5.0F, 1200.0F).method_29292().method_22488());

    private class_2246() {
    }

    private static class_4970.class_2251 s() {
        return class_4970.class_2251.method_9637();
    }

    private static class_4970.class_2251 plant() {
        return s().method_9634().method_9640();
    }

    private static <B extends class_2248> B register(String path, Function<class_4970.class_2251, B> factory, class_4970.class_2251 settings) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_10230(class_7923.field_41175, id, factory.apply(settings.method_63500(class_5321.method_29179(class_7924.field_41254, id))));
    }

    /** Fire: stays only on top of a solid block. */
    private static final class Fire extends class_2248 {
        Fire(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected boolean method_9558(class_2680 state, class_1937 world, class_2338 pos) {
            class_2338 below = pos.method_10074();
            // Minecraft's FireBlock tests only the top face of the block below and also accepts a
            // place next to flammable blocks. Here the block below must be a solid block.
            return world.method_8320(below).method_26212(world, below);
        }
    }
}
