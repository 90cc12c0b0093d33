/*
 * Registers the phoenix and fireball entity types and two sound events in static field
 * initializers, so they exist once the class loads. register() then adds the phoenix's default
 * attributes, its spawn restriction using PhoenixEntity.canSpawn, and a biome spawn entry, and the
 * registered flag makes repeat calls return at once. The biome filter drops the same two biomes
 * that canSpawn rejects.
 */
package heritage.entity.phoenix;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1972;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9169;

public final class PhoenixMobRegistry {
    /**
     * 2.5 wide by 5.7 high, tracked within 8 chunks with updates every 3 ticks.
     */
    public static final class_1299<PhoenixEntity> PHOENIX = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("heritage", "phoenix"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, PhoenixEntity::new)
                    .dimensions(class_4048.method_18385(2.5F, 5.7F))
                    .trackRangeChunks(8)
                    .trackedUpdateRate(3)
                    .build(entityTypeKey("phoenix"))
    );

    /**
     * The fireball has a smaller tracking range but a slower update interval of 10.
     */
    public static final class_1299<PhoenixFireballEntity> PHOENIX_FIREBALL = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("heritage", "phoenix_fireball"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, PhoenixFireballEntity::new)
                    .dimensions(class_4048.method_18385(0.35F, 0.35F))
                    .trackRangeChunks(4)
                    .trackedUpdateRate(10)
                    .build(entityTypeKey("phoenix_fireball"))
    );

    /**
     * Ids become heritage:entity.phoenix.attack and heritage:entity.phoenix.death.
     */
    public static final class_3414 PHOENIX_ATTACK_SOUND = registerSound("entity.phoenix.attack");
    public static final class_3414 PHOENIX_DEATH_SOUND = registerSound("entity.phoenix.death");

    private static class_5321<class_1299<?>> entityTypeKey(String path) {
        return class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("heritage", path));
    }

    /**
     * The same id serves both as the registry key and as the sound event's own id.
     */
    private static class_3414 registerSound(String path) {
        class_2960 id = class_2960.method_60655("heritage", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * Guards register so attributes, spawn restriction and biome spawns are added only once.
     */
    private static boolean registered = false;

    private PhoenixMobRegistry() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        FabricDefaultAttributeRegistry.register(PHOENIX, PhoenixEntity.createAttributes());
        // PhoenixEntity.canSpawn is passed as the predicate for this spawn restriction.
        class_1317.method_20637(PHOENIX, class_9169.field_48745, class_2902.class_2903.field_13203, PhoenixEntity::canSpawn);

        // Adds weight 5 with groups of exactly one phoenix (minimum 1, maximum 1).
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInTheNether().and(context -> !context.getBiomeKey().equals(class_1972.field_22076) && !context.getBiomeKey().equals(class_1972.field_22075)),
                class_1311.field_6302,
                PHOENIX,
                5,
                1,
                1
        );
    }
}
