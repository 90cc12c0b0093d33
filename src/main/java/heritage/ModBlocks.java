/*
 * Creates and registers the mod's blocks under the "heritage" namespace while the class is
 * initialized. Each ore block is paired with an item of the same id. Static fields run in
 * declaration order, so all blocks are registered the first time any member of the class is
 * touched. Each block's settings get a block registry key built from the same path that is later
 * used to register it, so the two paths must stay identical.
 */
package heritage;

import heritage.block.AncientWaterBlock;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2431;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6019;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    // Registered as a block only, without a block item
    public static final class_2248 ANCIENT_WATER = class_2378.method_10230(
            class_7923.field_41175,
            id("ancient_water"),
            new AncientWaterBlock(class_4970.class_2251.method_9630(class_2246.field_10382)
                    .method_63500(key("ancient_water"))
                    .method_9634()
                    .method_22488()));

    /**
     * Breaking it drops between 7 and 14 experience, chosen uniformly. It has hardness 5 and blast
     * resistance 1200, and it drops only with the proper tool. The other three ores repeat these
     * numbers.
     */
    public static final class_2248 SAPPHIRE_ORE = register(
            "sapphire_ore",
            new class_2431(
                    class_6019.method_35017(7, 14),
                    class_4970.class_2251.method_9637()
                            .method_63500(key("sapphire_ore"))
                            .method_9629(5.0f, 1200.0f)
                            .method_29292()
            )

    );
    /**
     * Same as the sapphire ore apart from its sound group.
     */
    public static final class_2248 AQUAMARINE_ORE = register(
            "aquamarine_ore",
            new class_2431(
                    class_6019.method_35017(7, 14),
                    class_4970.class_2251.method_9637()
                            .method_63500(key("aquamarine_ore"))
                            .method_9629(5.0f, 1200.0f)
                            .method_29292()
                            .method_9626(class_2498.field_22151)
            )

    );
    public static final class_2248 TOPAZ_ORE = register(
            "topaz_ore",
            new class_2431(
                    class_6019.method_35017(7, 14),
                    class_4970.class_2251.method_9637()
                            .method_63500(key("topaz_ore"))
                            .method_9629(5.0f, 1200.0f)
                            .method_29292()
            )

    );
    /**
     * Starts from a copy of another block's settings, then overrides hardness and resistance with
     * the shared ore values.
     */
    public static final class_2248 ASTRAL_ORE = register(
            "astral_ore",
            new class_2431(
                    class_6019.method_35017(7, 14),
                    class_4970.class_2251.method_9630(class_2246.field_10471)
                            .method_63500(key("astral_ore"))
                            .method_9629(5.0f, 1200.0f)
                            .method_29292()
            )

    );


    private static class_2960 id(String path) {
        return class_2960.method_60655("heritage", path);
    }

    private static class_5321<class_2248> key(String path) {
        return class_5321.method_29179(class_7924.field_41254, id(path));
    }

    private static class_5321<class_1792> itemKey(String path) {
        return class_5321.method_29179(class_7924.field_41197, id(path));
    }

    /**
     * Registers the block first and builds the item from the returned instance, so the block item
     * points at the registered block. The item gets its own item-registry key with the same path,
     * so block and item share one id.
     */
    private static class_2248 register(String path, class_2248 block) {
        class_2960 id = id(path);
        class_2248 registered = class_2378.method_10230(class_7923.field_41175, id, block);
        class_2378.method_10230(
                class_7923.field_41178,
                id,
                new class_1747(registered, new class_1792.class_1793().method_63686(itemKey(path)))
        );
        return registered;
    }

    /**
     * Calling this only forces class initialization, which runs the static registrations above
     * once.
     */
    public static void register() {
    }
}
