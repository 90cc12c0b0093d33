// Stand-in for Minecraft's Enchantments (intermediary class_1893): vanilla enchantment keys and their definitions.
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_1893 {
    private class_1893() {
    }

    /**
     * The two curses, binding and vanishing, have rows in the table below but no key constant
     * here, unlike the game's class, which has a key for each.
     */
    public static final class_5321<class_1887> field_9111 = key("protection");
    public static final class_5321<class_1887> field_9095 = key("fire_protection");
    public static final class_5321<class_1887> field_9129 = key("feather_falling");
    public static final class_5321<class_1887> field_9107 = key("blast_protection");
    public static final class_5321<class_1887> field_9096 = key("projectile_protection");
    public static final class_5321<class_1887> field_9127 = key("respiration");
    public static final class_5321<class_1887> field_9105 = key("aqua_affinity");
    public static final class_5321<class_1887> field_9097 = key("thorns");
    public static final class_5321<class_1887> field_9128 = key("depth_strider");
    public static final class_5321<class_1887> field_9122 = key("frost_walker");
    public static final class_5321<class_1887> field_23071 = key("soul_speed");
    public static final class_5321<class_1887> field_38223 = key("swift_sneak");
    public static final class_5321<class_1887> field_9118 = key("sharpness");
    public static final class_5321<class_1887> field_9123 = key("smite");
    public static final class_5321<class_1887> field_9112 = key("bane_of_arthropods");
    public static final class_5321<class_1887> field_9121 = key("knockback");
    public static final class_5321<class_1887> field_9124 = key("fire_aspect");
    public static final class_5321<class_1887> field_9110 = key("looting");
    public static final class_5321<class_1887> field_9115 = key("sweeping_edge");
    public static final class_5321<class_1887> field_9131 = key("efficiency");
    public static final class_5321<class_1887> field_9099 = key("silk_touch");
    public static final class_5321<class_1887> field_9119 = key("unbreaking");
    public static final class_5321<class_1887> field_9130 = key("fortune");
    public static final class_5321<class_1887> field_9103 = key("power");
    public static final class_5321<class_1887> field_9116 = key("punch");
    public static final class_5321<class_1887> field_9126 = key("flame");
    public static final class_5321<class_1887> field_9125 = key("infinity");
    public static final class_5321<class_1887> field_9114 = key("luck_of_the_sea");
    public static final class_5321<class_1887> field_9100 = key("lure");
    public static final class_5321<class_1887> field_9120 = key("loyalty");
    public static final class_5321<class_1887> field_9106 = key("impaling");
    public static final class_5321<class_1887> field_9104 = key("riptide");
    public static final class_5321<class_1887> field_9117 = key("channeling");
    public static final class_5321<class_1887> field_9108 = key("multishot");
    public static final class_5321<class_1887> field_9098 = key("quick_charge");
    public static final class_5321<class_1887> field_9132 = key("piercing");
    public static final class_5321<class_1887> field_50157 = key("density");
    public static final class_5321<class_1887> field_50158 = key("breach");
    public static final class_5321<class_1887> field_50159 = key("wind_burst");
    public static final class_5321<class_1887> field_9101 = key("mending");

    /** name weight maxLevel minBase minPerLevel maxBase maxPerLevel supportedTag exclusive slot */
    private static final String[] VANILLA = {
            "protection 10 4 1 11 12 11 armor fire_protection,blast_protection,projectile_protection armor",
            "fire_protection 5 4 10 8 18 8 armor protection,blast_protection,projectile_protection armor",
            "feather_falling 5 4 5 6 11 6 foot_armor - feet",
            "blast_protection 2 4 5 8 13 8 armor protection,fire_protection,projectile_protection armor",
            "projectile_protection 5 4 3 6 9 6 armor protection,fire_protection,blast_protection armor",
            "respiration 2 3 10 10 40 10 head_armor - head",
            "aqua_affinity 2 1 1 0 41 0 head_armor - head",
            "thorns 1 3 10 20 60 20 armor - any",
            "depth_strider 2 3 10 10 25 10 foot_armor frost_walker feet",
            "frost_walker 2 2 10 10 25 10 foot_armor depth_strider feet",
            "binding_curse 1 1 25 0 50 0 equippable - armor",
            "soul_speed 1 3 10 10 25 10 foot_armor - feet",
            "swift_sneak 1 3 25 25 75 25 leg_armor - legs",
            "sharpness 10 5 1 11 21 11 sharp_weapon smite,bane_of_arthropods,impaling,density,breach mainhand",
            "smite 5 5 5 8 25 8 weapon sharpness,bane_of_arthropods,impaling,density,breach mainhand",
            "bane_of_arthropods 5 5 5 8 25 8 weapon sharpness,smite,impaling,density,breach mainhand",
            "knockback 5 2 5 20 55 20 sword - mainhand",
            "fire_aspect 2 2 10 20 60 20 fire_aspect - mainhand",
            "looting 2 3 15 9 65 9 sword - mainhand",
            "sweeping_edge 2 3 5 9 20 9 sword - mainhand",
            "efficiency 10 5 1 10 51 10 mining - mainhand",
            "silk_touch 1 1 15 0 65 0 mining_loot fortune mainhand",
            "unbreaking 5 3 5 8 55 8 durability - any",
            "fortune 2 3 15 9 65 9 mining_loot silk_touch mainhand",
            "power 10 5 1 10 16 10 bow - mainhand",
            "punch 2 2 12 20 37 20 bow - mainhand",
            "flame 2 1 20 0 50 0 bow - mainhand",
            "infinity 1 1 20 0 50 0 bow mending mainhand",
            "luck_of_the_sea 2 3 15 9 65 9 fishing - mainhand",
            "lure 2 3 15 9 65 9 fishing - mainhand",
            "loyalty 5 3 12 7 50 0 trident channeling,riptide mainhand",
            "impaling 2 5 1 8 21 8 trident sharpness,smite,bane_of_arthropods,density,breach mainhand",
            "riptide 2 3 17 7 50 0 trident loyalty,channeling hand",
            "channeling 1 1 25 0 50 0 trident loyalty,riptide mainhand",
            "multishot 2 1 20 0 50 0 crossbow piercing mainhand",
            "quick_charge 5 3 12 20 50 0 crossbow - hand",
            "piercing 10 4 1 10 50 0 crossbow multishot mainhand",
            "density 5 5 5 8 25 8 mace sharpness,smite,bane_of_arthropods,impaling,breach mainhand",
            "breach 2 4 15 9 65 9 mace sharpness,smite,bane_of_arthropods,impaling,density mainhand",
            "wind_burst 2 3 15 9 65 9 mace - mainhand",
            "mending 2 1 25 25 75 25 durability infinity any",
            "vanishing_curse 1 1 25 0 50 0 vanishing - any"
    };

    private static class_5321<class_1887> key(String name) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(name));
    }

    /** The vanilla enchantments, for the enchantment registry. */
    public static Map<class_5321<class_1887>, class_1887> standinBootstrap() {
        Map<class_5321<class_1887>, class_1887> out = new LinkedHashMap<>();
        for (String row : VANILLA) {
            String[] f = row.split(" ");
            List<String> exclusive = f[8].equals("-") ? List.of() : Arrays.asList(f[8].split(","));
            // No row sets primary items, so each enchantment counts as primary for its whole
            // supported tag; the game narrows some of them, such as sharpness, which is supported
            // on sharp weapons but primary only on swords.
            String supported = "#minecraft:enchantable/" + f[7];
            // Anvil cost is 8 divided by the weight, at least 1: weight 10 gives 1, 2 gives 4 and
            // 1 gives 8, as in the game, but weight 5 gives 1 where the game charges 2.
            out.put(key(f[0]), new class_1887(class_2561.method_43471("enchantment.minecraft." + f[0]), List.of(supported), null,
                    exclusive, Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                    Integer.parseInt(f[5]), Integer.parseInt(f[6]), Math.max(1, 8 / Integer.parseInt(f[1])), List.of(f[9])));
        }
        return out;
    }
}
