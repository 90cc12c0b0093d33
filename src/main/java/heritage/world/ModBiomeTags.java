package heritage.world;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Biome tags for terrain-specific world generation.
 */
public final class ModBiomeTags {

    /**
     * Holder for constants only; the private constructor blocks instantiation.
     */
    private ModBiomeTags() {}

    /**
     * Biomes where Sapphire ore can generate.
     */
    public static final class_6862<class_1959> HAS_SAPPHIRE_ORE = class_6862.method_40092(
            class_7924.field_41236,
            class_2960.method_60655("heritage", "has_sapphire_ore")
    );
}
