/*
 * Adds extra loot pools to the game's built-in chest loot tables through Fabric's
 * LootTableEvents.MODIFY, so structure chests can also hold the mod's tiered player-head items
 * and, in buried treasure, a trident tip. Most target tables are held as static resource keys
 * built once; register() installs a single callback that compares each loaded table's key against
 * them and appends pools to that table's builder. Each added pool is rolled separately from the
 * table's existing pools, so the new items come in addition to the normal loot, never in place of
 * it. register() must run once during mod initialisation, before loot tables load.
 */
package heritage.LootTables;

import heritage.ModItems;
import heritage.rpg.items.ModRpgUpgradeItems;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_141;
import net.minecraft.class_1937;
import net.minecraft.class_205;
import net.minecraft.class_2090;
import net.minecraft.class_219;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_7924;

/**
 * Holds only static keys and the registration entry point, so it is final and never instantiated.
 */
public final class ModLootTables {
    /**
     * Each key pairs the loot-table registry with an identifier in the default namespace, so
     * equals() matches only that exact table and not a table with the same path under another
     * namespace.
     */
    private static final class_5321<class_52> BURIED_TREASURE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/buried_treasure"));
    private static final class_5321<class_52> UNDERWATER_RUIN_SMALL =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/underwater_ruin_small"));
    private static final class_5321<class_52> UNDERWATER_RUIN_BIG =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/underwater_ruin_big"));
    private static final class_5321<class_52> ABANDONED_MINESHAFT =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/abandoned_mineshaft"));
    private static final class_5321<class_52> SIMPLE_DUNGEON =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/simple_dungeon"));
    private static final class_5321<class_52> RUINED_PORTAL =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/ruined_portal"));
    private static final class_5321<class_52> JUNGLE_TEMPLE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/jungle_temple"));
    private static final class_5321<class_52> DESERT_PYRAMID =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/desert_pyramid"));
    private static final class_5321<class_52> IGLOO_CHEST =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/igloo_chest"));
    private static final class_5321<class_52> PILLAGER_OUTPOST =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/pillager_outpost"));
    private static final class_5321<class_52> ANCIENT_CITY =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/ancient_city"));
    private static final class_5321<class_52> WOODLAND_MANSION =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/woodland_mansion"));
    private static final class_5321<class_52> BASTION_BRIDGE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/bastion_bridge"));
    /**
     * The field name differs from its path: this key targets chests/bastion_other.
     */
    private static final class_5321<class_52> BASTION_GENERIC =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/bastion_other"));
    private static final class_5321<class_52> BASTION_HOGLIN_STABLE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/bastion_hoglin_stable"));
    private static final class_5321<class_52> BASTION_TREASURE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/bastion_treasure"));
    private static final class_5321<class_52> NETHER_BRIDGE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/nether_bridge"));
    private static final class_5321<class_52> END_CITY_TREASURE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/end_city_treasure"));
    private static final class_5321<class_52> STRONGHOLD_CORRIDOR =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/stronghold_corridor"));
    private static final class_5321<class_52> STRONGHOLD_CROSSING =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/stronghold_crossing"));
    private static final class_5321<class_52> STRONGHOLD_LIBRARY =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/stronghold_library"));
    private static final class_5321<class_52> SHIPWRECK_TREASURE =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/shipwreck_treasure"));
    /**
     * These three paths also begin with chests/village/, so their tables get the prefix-matched
     * 20% pool as well as the pools added for these keys below.
     */
    private static final class_5321<class_52> VILLAGE_ARMORER =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/village/village_armorer"));
    private static final class_5321<class_52> VILLAGE_TOOLSMITH =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/village/village_toolsmith"));
    private static final class_5321<class_52> VILLAGE_WEAPONSMITH =
            class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/village/village_weaponsmith"));

    /**
     * Private so no instance can be made; everything is used statically.
     */
    private ModLootTables() {
    }

    /**
     * Each call adds one more listener, so calling it twice would append every pool twice; call it
     * exactly once at startup.
     */
    public static void register() {
        // The if-blocks are independent rather than else-if, so a key that matches several
        // conditions collects the pools from each; only the village prefix test overlaps exact
        // keys. source and registries are never read, so pools are added whatever source supplied
        // the table.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            // Add heads and a Trident Tip to Buried Treasure chests
            if (key.equals(BURIED_TREASURE)) {
                // A constant single roll over one entry with no condition always yields one
                // legendary head, on top of the chest's normal loot.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
                // Two constant rolls over a single entry yield two epic heads in every chest.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(2f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                // The random-chance condition gates the whole pool: 25% of chests get another
                // legendary head, so with the pool above a chest averages 1.25 legendary heads.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
                // Half of chests get a third epic head, for an average of 2.5 epic heads with the
                // two-roll pool.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                // Guaranteed trident tip; this is the only item outside the head tiers that this
                // class adds.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModItems.TRIDENT_TIP)));
            }

            // Add a chance of Player Heads to village chests
            if ((key.method_29177().method_12832().startsWith("chests/village/"))) {
                // The match uses the identifier path alone, so any table whose path starts with
                // chests/village/, whatever its namespace, gets a 20% chance of one head.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.20f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
            }

            // Add a chance of Player Heads inside underwater ruins
            if (key.equals(UNDERWATER_RUIN_SMALL) || key.equals(UNDERWATER_RUIN_BIG)) {
                // One pool serves both ruin sizes; each chest rolls its own independent 20% chance
                // of a head.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.20f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
            }

            // Add Player Heads and a chance of Elite Player Heads inside Abandoned Mineshafts
            if (key.equals(ABANDONED_MINESHAFT)) {
                // Guaranteed head; the next pool adds an elite head to 25% of mineshaft chests,
                // and the two never depend on each other.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
            }

            // Add a chance of Enemy Heads inside Simple Dungeons
            if (key.equals(SIMPLE_DUNGEON)) {
                // The three pools roll independently, so a chest gets all three heads with 0.5 ×
                // 0.25 × 0.05 = 0.625% odds and no head with 0.5 × 0.75 × 0.95 ≈ 35.6%.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                // At 5%, the epic head is the rarest of the three dungeon pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.05f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Add Enemy Heads inside Armorer, Toolsmith, and Weaponsmith chests
            if (key.equals(VILLAGE_ARMORER) || key.equals(VILLAGE_TOOLSMITH) || key.equals(VILLAGE_WEAPONSMITH)) {
                // Combined with the 20% village-prefix pool, these chests hold one guaranteed
                // player head plus a 20% chance of a second.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                // Elite head in 40% of these chests, independent of both player-head pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.40f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
            }

            // Add a high chance of Enemy Heads inside Shipwreck Treasure chests
            if (key.equals(SHIPWRECK_TREASURE)) {
                // Player head at 75% and elite head at 25%, rolled separately; a chest gets
                // neither with 0.25 × 0.75 = 18.75% odds.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
            }

            // Add high chance of Enemy Heads inside Stronghold chests
            if (key.equals(STRONGHOLD_CORRIDOR) || key.equals(STRONGHOLD_CROSSING)) {
                // Corridor and crossing share these four pools; the library key is handled in its
                // own block and gets none of these.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                // The rarest tier here, a legendary head in 10% of corridor and crossing chests.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // Add guaranteed Heads inside Stronghold Library chests
            if (key.equals(STRONGHOLD_LIBRARY)) {
                // Guaranteed epic head; with the 75% epic pool below, a library chest averages
                // 1.75 epic heads.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                // Legendary head in 75% of library chests, independent of both epic pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Nether Bridge Chests
            if (key.equals(NETHER_BRIDGE)) {
                // Guaranteed player head; the 50% pool below adds a second, for an average of 1.5
                // player heads per chest.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                // Elite, epic and legendary pools follow at 75%, 25% and 5%, each rolled
                // independently.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.05f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // Add heads to Ruined Portal chests, only in the Overworld
            if (key.equals(RUINED_PORTAL)) {
                // Both conditions on the pool must pass. The location check tests whether the
                // world the loot is generated in is the overworld, so elsewhere the pool never
                // gives a head, and in the overworld the 75% chance then applies.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_205.method_884(class_2090.class_2091.method_22484()
                                .method_35279(class_1937.field_25179)))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                // Same overworld gate, so the elite head appears in 25% of overworld chests and in
                // none outside it.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_205.method_884(class_2090.class_2091.method_22484()
                                .method_35279(class_1937.field_25179)))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
            }

            // Chests inside the Jungle Temple
            if (key.equals(JUNGLE_TEMPLE)) {
                // Guaranteed player head, then independent elite (50%) and epic (10%) pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Desert Pyramid Chests
            if (key.equals(DESERT_PYRAMID)) {
                // No guaranteed head here: player 75%, elite 25%, epic 10%, so a chest has no head
                // with 0.25 × 0.75 × 0.9 ≈ 16.9% odds.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Ancient City Chests
            if (key.equals(ANCIENT_CITY)) {
                // Four tiers with falling odds of 75%, 40%, 15% and 5%; every pool rolls
                // separately, so one chest can hold several tiers.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.4f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.15f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.05f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // Igloo Chests
            if (key.equals(IGLOO_CHEST)) {
                // Guaranteed player head, with elite at 75% and epic at 10% in the following
                // pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Pillager Outpost Chests
            if (key.equals(PILLAGER_OUTPOST)) {
                // Same structure as the jungle temple block (guaranteed, 50% elite, 10% epic), but
                // a separate copy, so changing one does not change the other.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
            }

            // Woodland Mansion Chests
            if (key.equals(WOODLAND_MANSION)) {
                // Every mansion chest gets one epic and one legendary head from these two
                // unconditioned pools.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
                // Extra epic at 75% and extra legendary at 25%, so a chest averages 1.75 epic and
                // 1.25 legendary heads.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // Bastion Bridge, Generic, Hoglin Stable
            if (key.equals(BASTION_BRIDGE) || key.equals(BASTION_GENERIC) || key.equals(BASTION_HOGLIN_STABLE)) {
                // These three bastion keys share the pools; the odds match the nether bridge block
                // exactly but are set separately there.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.05f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // Bastion Treasure Chests
            if (key.equals(BASTION_TREASURE)) {
                // Two constant rolls give two elite heads; the next pool does the same for epic
                // heads.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(2f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(2f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                // One guaranteed legendary head; the 75%, 50% and 25% pools below raise the
                // averages to 2.75 elite, 2.5 epic and 1.25 legendary heads.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.75f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.ELITE_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.5f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)));
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_356(class_219.method_932(0.25f))
                        .method_351(class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)));
            }

            // End City Treasure Chests: weighted picks between a double head, a single head and nothing
            if (key.equals(END_CITY_TREASURE)) {
                // One roll picks a single entry with odds of its weight over the total: 26 + 39 +
                // 35 = 100, so 26% of chests get two epic heads (the count function sets 2), 39%
                // get one and 35% hit the empty entry and get nothing, an average of 0.91. Weights
                // are relative, so changing one changes all the shares.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(
                                class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)
                                        .method_438(class_141.method_621(class_44.method_32448(2f)))
                                        .method_437(26)
                        )
                        .method_351(
                                class_77.method_411(ModRpgUpgradeItems.EPIC_PLAYER_HEAD)
                                        .method_437(39)
                        )
                        .method_351(
                                class_73.method_401()
                                        .method_437(35)
                        )
                );
                // Weights 14 + 21 + 65 = 100 give two legendary heads in 14% of chests, one in 21%
                // and none in 65%, an average of 0.49. Since this pool is separate from the epic
                // one, a chest gets no head at all with 0.35 × 0.65 = 22.75% odds.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1f))
                        .method_351(
                                class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)
                                        .method_438(class_141.method_621(class_44.method_32448(2f)))
                                        .method_437(14)
                        )
                        .method_351(
                                class_77.method_411(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD)
                                        .method_437(21)
                        )
                        .method_351(
                                class_73.method_401()
                                        .method_437(65)
                        )
                );
            }
        });
    }
}
