/*
 * Registers the mod's custom entity types when the class initializes, then wires their default
 * attributes and spawn rules in register(). Each static field adds one type to the entity type
 * registry under heritage:<path>, built with Fabric's type builder and a registry key made from
 * the same path. The four projectiles, the glass double and the fox rogue illusion share one spawn
 * group; the elite mobs and the two bosses share another. Only those last four get spawn
 * restrictions. Calling register() first initializes the class, so every type field already exists
 * when attributes and restrictions reference it.
 */
package heritage;

import heritage.entity.EliteSkeletonEntity;
import heritage.entity.EliteZombieEntity;
import heritage.entity.FoxRogueIllusionEntity;
import heritage.entity.GlassDoubleEntity;
import heritage.entity.UpperMageBossEntity;
import heritage.entity.UpperNecromancerBossEntity;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustArrowEntity;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowAbilityProjectileEntity;
import heritage.weapon.spirit_spear.SpiritSpearProjectileEntity;
import heritage.weapon.staff.CrystalBoltEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9169;

public final class ModEntities {
    private ModEntities() {
    }

    /**
     * Builds the registry key that the builder's build call requires. The path passed here must
     * equal the one in the matching identifier, otherwise the key and the registered name would
     * disagree.
     */
    private static class_5321<class_1299<?>> entityTypeKey(String path) {
        return class_5321.method_29179(class_7924.field_41266, class_2960.method_60655(ModIds.MODID, path));
    }

    /**
     * Crystal bolt has a 0.375 by 0.375 box, is tracked within 4 chunks and is synced every 20
     * ticks. The other three projectiles use the same tracking settings, and only their box sizes
     * differ.
     */
    public static final class_1299<CrystalBoltEntity> CRYSTAL_BOLT = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "crystal_bolt"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, CrystalBoltEntity::new)
                    .dimensions(class_4048.method_18385(0.375f, 0.375f))
                    .trackRangeChunks(4)
                    .trackedUpdateRate(20)
                    .build(entityTypeKey("crystal_bolt"))
    );

    /**
     * Spirit spear projectile shares the 0.5 by 0.5 box of the heavenly gust arrow below.
     */
    public static final class_1299<SpiritSpearProjectileEntity> SPIRIT_SPEAR_PROJECTILE = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "spirit_spear_projectile"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, SpiritSpearProjectileEntity::new)
                    .dimensions(class_4048.method_18385(0.5f, 0.5f))
                    .trackRangeChunks(4)
                    .trackedUpdateRate(20)
                    .build(entityTypeKey("spirit_spear_projectile"))
    );

    public static final class_1299<HeavenlyGustArrowEntity> HEAVENLY_GUST_ARROW = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "heavenly_gust_arrow"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, HeavenlyGustArrowEntity::new)
                    .dimensions(class_4048.method_18385(0.5f, 0.5f))
                    .trackRangeChunks(4)
                    .trackedUpdateRate(20)
                    .build(entityTypeKey("heavenly_gust_arrow"))
    );

    /**
     * Smallest box among the types here, 0.25 on each side.
     */
    public static final class_1299<HeavenlyGustCrossbowAbilityProjectileEntity> HEAVENLY_GUST_ABILITY_PROJECTILE = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "heavenly_gust_ability_projectile"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, HeavenlyGustCrossbowAbilityProjectileEntity::new)
                    .dimensions(class_4048.method_18385(0.25f, 0.25f))
                    .trackRangeChunks(4)
                    .trackedUpdateRate(20)
                    .build(entityTypeKey("heavenly_gust_ability_projectile"))
    );

    /**
     * Elite zombie uses the same spawn group as the elite skeleton and both bosses. It is tracked
     * within 8 chunks and updated every 3 ticks, and its 0.6 by 1.95 box matches the two bosses.
     */
    public static final class_1299<EliteZombieEntity> ELITE_ZOMBIE = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "elite_zombie"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, EliteZombieEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.95f))
                    .trackRangeChunks(8)
                    .trackedUpdateRate(3)
                    .build(entityTypeKey("elite_zombie"))
    );

    /**
     * Differs from the elite zombie only in a slightly taller box, 1.99 instead of 1.95.
     */
    public static final class_1299<EliteSkeletonEntity> ELITE_SKELETON = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "elite_skeleton"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, EliteSkeletonEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.99f))
                    .trackRangeChunks(8)
                    .trackedUpdateRate(3)
                    .build(entityTypeKey("elite_skeleton"))
    );

    /**
     * Glass double and fox rogue illusion share their settings: a 0.6 by 1.8 box, the projectiles'
     * spawn group, 8-chunk tracking and updates every 2 ticks, the most frequent of any type here.
     */
    public static final class_1299<GlassDoubleEntity> GLASS_DOUBLE = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "glass_double"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, GlassDoubleEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.8f))
                    .trackRangeChunks(8)
                    .trackedUpdateRate(2)
                    .build(entityTypeKey("glass_double"))
    );

    public static final class_1299<FoxRogueIllusionEntity> FOX_ROGUE_ILLUSION = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "fox_rogue_illusion"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, FoxRogueIllusionEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.8f))
                    .trackRangeChunks(8)
                    .trackedUpdateRate(2)
                    .build(entityTypeKey("fox_rogue_illusion"))
    );

    /**
     * The two bosses are tracked farther than any other type here, within 10 chunks.
     */
    public static final class_1299<UpperMageBossEntity> UPPER_MAGE_BOSS = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "upper_mage_boss"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, UpperMageBossEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.95f))
                    .trackRangeChunks(10)
                    .trackedUpdateRate(3)
                    .build(entityTypeKey("upper_mage_boss"))
    );

    public static final class_1299<UpperNecromancerBossEntity> UPPER_NECROMANCER_BOSS = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655(ModIds.MODID, "upper_necromancer_boss"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, UpperNecromancerBossEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.95f))
                    .trackRangeChunks(10)
                    .trackedUpdateRate(3)
                    .build(entityTypeKey("upper_necromancer_boss"))
    );

    /**
     * Each of the six living types gets its default attributes from its own createAttributes();
     * the four projectiles get none. The glass double and fox rogue illusion receive attributes
     * but no spawn restriction.
     */
    public static void register() {
        FabricDefaultAttributeRegistry.register(ELITE_ZOMBIE, EliteZombieEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ELITE_SKELETON, EliteSkeletonEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(GLASS_DOUBLE, GlassDoubleEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(FOX_ROGUE_ILLUSION, FoxRogueIllusionEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(UPPER_MAGE_BOSS, UpperMageBossEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(UPPER_NECROMANCER_BOSS, UpperNecromancerBossEntity.createAttributes());

        // All four restrictions use the same placement type and heightmap. Each entity's own
        // canSpawn predicate decides whether a natural spawn at a given position goes ahead.
        class_1317.method_20637(
                ELITE_ZOMBIE,
                class_9169.field_48745,
                class_2902.class_2903.field_13203,
                EliteZombieEntity::canSpawn
        );

        class_1317.method_20637(
                ELITE_SKELETON,
                class_9169.field_48745,
                class_2902.class_2903.field_13203,
                EliteSkeletonEntity::canSpawn
        );

        class_1317.method_20637(
            UPPER_MAGE_BOSS,
            class_9169.field_48745,
            class_2902.class_2903.field_13203,
            UpperMageBossEntity::canSpawn
        );

        class_1317.method_20637(
            UPPER_NECROMANCER_BOSS,
            class_9169.field_48745,
            class_2902.class_2903.field_13203,
            UpperNecromancerBossEntity::canSpawn
        );
    }
}
