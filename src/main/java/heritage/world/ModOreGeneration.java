/*
 * Adds four ore placed features to world generation through Fabric's biome modification API, each
 * limited to its own set of biomes: a fixed list of biome keys for sapphire, the Nether for topaz,
 * Overworld biomes that also carry a vanilla biome tag for aquamarine, and the End for astral. All
 * four are added in the same generation step, and each is referenced only by a registry key that
 * placedKey builds.
 */
package heritage.world;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_1972;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_6908;
import net.minecraft.class_7924;

public class ModOreGeneration {

    /**
     * Builds a placed-feature registry key in the "heritage" namespace. It only names an entry, so
     * a misspelled name is not reported here.
     */
    private static class_5321<class_6796> placedKey(String name) {
        return class_5321.method_29179(class_7924.field_41245,
                class_2960.method_60655("heritage", name));
    }

    /**
     * Each call passes four modifications to BiomeModifications.addFeature.
     */
    public static void generateOres() {
        // Each string becomes the path of the id, so "sapphire_ore" gives the key
        // heritage:sapphire_ore.
        class_5321<class_6796> SAPPHIRE_PLACED   = placedKey("sapphire_ore");
        class_5321<class_6796> TOPAZ_PLACED      = placedKey("topaz_ore");
        class_5321<class_6796> AQUAMARINE_PLACED = placedKey("aquamarine_ore");
        class_5321<class_6796> ASTRAL_PLACED     = placedKey("astral_ore");

        // Sapphire — only the listed biomes
        BiomeModifications.addFeature(
                BiomeSelectors.includeByKey(
                        class_1972.field_35117,
                        class_1972.field_9453,
                        class_1972.field_9454,
                        class_1972.field_9478,
                        class_1972.field_9463,
                        class_1972.field_34471,
                        class_1972.field_34472,
                        class_1972.field_35115,
                        class_1972.field_34474
                ),
                class_2893.class_2895.field_13176,
                SAPPHIRE_PLACED
        );

        // Topaz — Nether biomes only
        BiomeModifications.addFeature(
                BiomeSelectors.foundInTheNether(),
                class_2893.class_2895.field_13176,
                TOPAZ_PLACED
        );

        // Aquamarine — Overworld biomes within the vanilla biome tag
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld()
                        .and(BiomeSelectors.tag(class_6908.field_36509)),
                class_2893.class_2895.field_13176,
                AQUAMARINE_PLACED
        );

        // Astral — End biomes only
        BiomeModifications.addFeature(
                BiomeSelectors.foundInTheEnd(),
                class_2893.class_2895.field_13176,
                ASTRAL_PLACED
        );
    }
}
