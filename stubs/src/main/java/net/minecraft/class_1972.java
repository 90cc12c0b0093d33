// Stand-in for Minecraft's BiomeKeys (intermediary class_1972): registry keys of the vanilla biomes the mod names.
package net.minecraft;

/**
 * This stub defines keys for only these fourteen biomes, while Minecraft's BiomeKeys has a key for
 * every vanilla biome.
 */
public final class class_1972 {
    public static final class_5321<class_1959> field_9451 = key("plains");
    public static final class_5321<class_1959> field_35117 = key("snowy_plains");
    public static final class_5321<class_1959> field_9453 = key("ice_spikes");
    public static final class_5321<class_1959> field_9454 = key("snowy_taiga");
    public static final class_5321<class_1959> field_9478 = key("snowy_beach");
    public static final class_5321<class_1959> field_9463 = key("frozen_river");
    public static final class_5321<class_1959> field_34471 = key("grove");
    public static final class_5321<class_1959> field_34472 = key("snowy_slopes");
    public static final class_5321<class_1959> field_35115 = key("frozen_peaks");
    public static final class_5321<class_1959> field_34474 = key("jagged_peaks");
    public static final class_5321<class_1959> field_9461 = key("nether_wastes");
    public static final class_5321<class_1959> field_22076 = key("soul_sand_valley");
    public static final class_5321<class_1959> field_22075 = key("warped_forest");
    public static final class_5321<class_1959> field_9411 = key("the_end");

    private class_1972() {
    }

    private static class_5321<class_1959> key(String path) {
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(path));
    }
}
