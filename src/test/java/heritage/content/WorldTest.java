/*
 * The file tests what the mod adds to world generation and world content: which ore features each
 * biome selects, what the mod puts into chest loot, and when the upper necromancer boss appears.
 * oresIn and roll reach the registered biome features and loot tables through the test game. count
 * and bosses reduce what they find to numbers the assertions compare.
 */
package heritage.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.GameTestBase;
import heritage.ModItems;
import heritage.entity.UpperNecromancerBossEntity;
import heritage.rpg.items.ModRpgUpgradeItems;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6796;
import net.minecraft.class_6908;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class WorldTest extends GameTestBase {

    private static long bosses(class_3222 self) {
        // Only living bosses count, so one killed earlier is not counted.
        return self.method_51469().standinEntities().stream().filter(e -> e instanceof UpperNecromancerBossEntity && e.method_5805()).count();
    }

    private static Set<String> oresIn(class_5321<class_1959> biome, class_5321<class_1937> world, boolean overworldTag) {
        // When overworldTag is set, the context carries only that one tag; otherwise it has none,
        // so tag-based selectors reject it.
        BiomeSelectionContext context = new BiomeSelectionContext(biome, world, overworldTag ? Set.of(class_6908.field_36509) : Set.of());
        Set<String> out = new TreeSet<>();
        for (BiomeModifications.Feature f : BiomeModifications.standinFeatures) {
            // Only the mod's own features are collected, and each is kept when its selector
            // accepts the built context. The TreeSet holds the paths sorted.
            if (f.feature().method_29177().method_12836().equals("heritage") && f.selector().test(context)) out.add(f.feature().method_29177().method_12832());
        }
        return out;
    }

    /** Sapphire in the listed snowy biomes, aquamarine in tagged overworld biomes, topaz in the Nether, astral in the End. */
    @Test
    void oreFeaturesGoToTheBiomesTheySelect() {
        // This biome under the tag selects both ores: sapphire by its biome and aquamarine by the
        // tag.
        assertEquals(Set.of("aquamarine_ore", "sapphire_ore"), oresIn(class_1972.field_35117, class_1937.field_25179, true));
        // Without the tag this biome selects sapphire only.
        assertEquals(Set.of("sapphire_ore"), oresIn(class_1972.field_9453, class_1937.field_25179, false));
        assertEquals(Set.of("aquamarine_ore"), oresIn(class_1972.field_9451, class_1937.field_25179, true));
        // The Nether and End cases pass no tag and still select their ores, so those selectors do
        // not rely on the overworld tag.
        assertEquals(Set.of("topaz_ore"), oresIn(class_1972.field_9461, class_1937.field_25180, false));
        assertEquals(Set.of("astral_ore"), oresIn(class_1972.field_9411, class_1937.field_25181, false));
        class_2378<class_6796> placed = game.server().method_30002().method_30349().method_30530(class_7924.field_41245);
        for (BiomeModifications.Feature f : BiomeModifications.standinFeatures) {
            // Every added feature must resolve to a placed feature whose type is minecraft:ore.
            assertEquals("minecraft:ore", placed.method_29107(f.feature()).standinFeatureType());
        }
    }

    private static long count(List<class_1799> loot, class_1792 item) {
        // The sizes of matching stacks are summed, so one stack of 3 counts as 3.
        return loot.stream().filter(s -> s.method_31574(item)).mapToInt(class_1799::method_7947).sum();
    }

    private static List<class_1799> roll(String chest, class_3218 world, class_5819 random) {
        // The key is built as chests/<chest>, for example chests/buried_treasure.
        class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/" + chest));
        // Every roll uses the same origin; only the world and the random differ.
        return class_52.standinGet(key).standinGenerate(world, new class_243(1400, 64, 0), random);
    }

    /** The named vanilla chests get the mod's pools: buried treasure's sure heads and tip; ruined portal heads only in the Overworld. */
    @Test
    void chestLootGetsTheModsPools() {
        class_3218 overworld = game.server().method_3847(class_1937.field_25179);
        class_3218 nether = game.server().method_3847(class_1937.field_25180);
        // A fixed seed of 9 makes the rolls repeatable. The one random is shared, so each roll
        // draws the next values in the sequence.
        class_5819 random = class_5819.method_43049(9);
        List<class_1799> treasure = roll("buried_treasure", overworld, random);
        assertTrue(count(treasure, ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD) >= 1 && count(treasure, ModRpgUpgradeItems.EPIC_PLAYER_HEAD) >= 2);
        assertEquals(1, count(treasure, ModItems.TRIDENT_TIP));

        long overworldHeads = 0, netherHeads = 0;
        // There are 20 rolls per dimension. The Overworld total must exceed 5, while the Nether
        // total must stay at 0.
        for (int i = 0; i < 20; i++) {
            overworldHeads += count(roll("ruined_portal", overworld, random), ModRpgUpgradeItems.PLAYER_HEAD);
            netherHeads += count(roll("ruined_portal", nether, random), ModRpgUpgradeItems.PLAYER_HEAD);
        }
        assertTrue(overworldHeads > 5, "overworld " + overworldHeads);
        assertEquals(0, netherHeads);
    }

    /** The upper necromancer comes only for a player inside its arena, and only one (in a new world: the respawn delay is saved). */
    @Test
    void arenaSpawnsOneNecromancerForAPlayerInside() throws Exception {
        // A fresh world means no respawn delay saved by an earlier boss. The finally block reopens
        // the usual world.
        open(newWorld());
        try {
            class_3222 self = resetPlayer(1100.5, 64, 0.5);
            player.ticks(40);
            assertEquals(0, bosses(self), "nobody in the arena");

            // The player is placed inside the arena, 6 blocks along x from its centre, one above
            // its floor, at z 6.5.
            self.method_5859(UpperNecromancerBossEntity.ARENA_CENTER_X + 6, UpperNecromancerBossEntity.ARENA_FLOOR_Y + 1, 6.5);
            player.ticks(40);
            assertEquals(1, bosses(self));
            // 40 more ticks with the player still inside must not add a second boss.
            player.ticks(40);
            assertEquals(1, bosses(self), "at most one");
        } finally {
            open(Path.of("world"));
        }
    }
}
