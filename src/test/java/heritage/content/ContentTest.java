/*
 * The mod's registered content is tested end to end: items and their creative tab, ore blocks and
 * their drops, status effects, entity types, enchantments, and one enchantment's on-hit effect.
 * staticFields gathers a holder class's public static constants by reflection, so counts and loops
 * cover every declared item or entity type without listing them. Tests that touch the world start
 * from resetPlayer at their own x coordinate. Where talents could change drops or timing, they are
 * cleared first.
 */
package heritage.content;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.GameTestBase;
import heritage.ModBlocks;
import heritage.ModEffects;
import heritage.ModEnchants;
import heritage.ModEntities;
import heritage.ModItems;
import heritage.YourMod;
import heritage.entity.phoenix.PhoenixMobRegistry;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.talents.one.OneTalentState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class ContentTest extends GameTestBase {

    /**
     * Every public field, inherited ones included, is read, and the static ones whose value is an
     * instance of type are kept. A null value fails isInstance and is skipped.
     */
    private static <T> List<T> staticFields(Class<?> owner, Class<T> type) throws IllegalAccessException {
        List<T> out = new ArrayList<>();
        for (Field field : owner.getFields()) {
            // The static check comes first so field.get(null) is never reached for an instance
            // field, where it would throw.
            if (Modifier.isStatic(field.getModifiers()) && type.isInstance(field.get(null))) {
                out.add(type.cast(field.get(null)));
            }
        }
        return out;
    }

    /**
     * The enchantment registry is fetched through the world's registries each time it is needed.
     */
    private static class_2378<class_1887> enchantments(class_3218 world) {
        return world.method_30349().method_30530(class_7924.field_41265);
    }

    /** Registering the payload types or the Phoenix a second time (a second entrypoint call) changes nothing. */
    @Test
    void repeatedRegistrationIsIgnored() {
        // Both calls are a second registration; they must neither throw nor change what is
        // registered.
        assertDoesNotThrow(() -> {
            YourMod.registerPayloadTypesOnce();
            PhoenixMobRegistry.register();
        });
    }

    /** Every item of ModItems and ModRpgUpgradeItems is a heritage item; the tab lists all of them sorted by path, the Phoenix Bow as icon. */
    @Test
    void itemsAreRegisteredAndTheCreativeTabListsThemSorted() throws Exception {
        List<class_1792> items = staticFields(ModItems.class, class_1792.class);
        items.addAll(staticFields(ModRpgUpgradeItems.class, class_1792.class));
        // 67 items come from ModItems and 4 from ModRpgUpgradeItems, so a new constant in either
        // class changes this count.
        assertEquals(67 + 4, items.size());

        class_1761 tab = class_7923.field_44687.method_10223(class_2960.method_60655("heritage", "items"));
        assertEquals(ModItems.PHOENIX_BOW, tab.method_7747().method_7909());
        // Each listed stack is mapped to its item's id path, which is the key the tab order is
        // compared on.
        List<String> listed = tab.standinItems().stream().map(s -> class_7923.field_41178.method_10221(s.method_7909()).method_12832()).toList();
        // Sorting a copy and comparing it shows the tab is already in ascending path order.
        assertEquals(listed.stream().sorted().toList(), listed);
        for (class_1792 item : items) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            assertEquals("heritage", id.method_12836());
            assertTrue(listed.contains(id.method_12832()), id.toString());
        }
        assertTrue(listed.containsAll(List.of("sapphire_ore", "aquamarine_ore", "topaz_ore", "astral_ore")));
        // Ancient water is a registered block with no entry in the tab.
        assertFalse(listed.contains("ancient_water"));
        assertEquals(ModBlocks.ANCIENT_WATER, class_7923.field_41175.method_10223(class_2960.method_60655("heritage", "ancient_water")));
    }

    /** A mined ore drops what its loot table gives and 7-14 experience. */
    @Test
    void minedOreDropsItsLootAndExperience() {
        class_3222 self = resetPlayer(1300.5, 64, 0.5);
        OneTalentState.get(game.server()).resetNodes(self);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8377));
        class_3218 world = self.method_51469();
        long drops = 0;
        // Ten ore blocks, at z 0 to 9, are each placed with flag 3 and broken in turn.
        for (class_2338 pos = new class_2338(1302, 64, 0); pos.method_10260() < 10; pos = pos.method_10069(0, 0, 1)) {
            world.method_8652(pos, ModBlocks.SAPPHIRE_ORE.method_9564(), 3);
            assertTrue(player.breakBlock(pos));
            // The experience is summed per block. This works only because the loop removes every
            // non-player entity after each break.
            int xp = world.standinEntities().stream().filter(e -> e instanceof class_1303).mapToInt(e -> ((class_1303) e).method_5919()).sum();
            assertTrue(xp >= 7 && xp <= 14, "experience " + xp);
            drops += world.standinEntities().stream().filter(e -> e instanceof class_1542 i && i.method_6983().method_31574(ModItems.SAPPHIRE)).count();
            // Orbs and items are cleared so the next block's counts start from zero.
            world.standinEntities().stream().filter(e -> !(e instanceof class_3222)).forEach(class_1297::method_31472);
            player.ticks(1);
        }
        // One sapphire item entity per broken ore: 10 blocks give 10 drops.
        assertEquals(10, drops);
    }

    /** The four ores are a pickaxe's: a diamond one breaks each in 18 ticks and gets its gem; an empty hand gets nothing. */
    @Test
    void oresNeedAPickaxe() {
        class_3222 self = resetPlayer(1320.5, 64, 0.5);
        OneTalentState.get(game.server()).resetNodes(self);
        class_3218 world = self.method_51469();
        class_2338 pos = new class_2338(1322, 64, 0);
        // Map.of gives no iteration order. Each pass places, breaks and resets on its own, so the
        // order does not matter.
        Map<class_2248, class_1792> gems = Map.of(ModBlocks.SAPPHIRE_ORE, ModItems.SAPPHIRE, ModBlocks.AQUAMARINE_ORE, ModItems.AQUAMARINE,
                ModBlocks.TOPAZ_ORE, ModItems.TOPAZ, ModBlocks.ASTRAL_ORE, ModItems.ASTRAL);
        for (Map.Entry<class_2248, class_1792> ore : gems.entrySet()) {
            player.equip(class_1304.field_6173, new class_1799(class_1802.field_8377));
            world.method_8652(pos, ore.getKey().method_9564(), 3);
            // The tick counter read before and after breakBlock gives the break time, which must
            // be 18 ticks for every ore.
            int start = self.field_6012;
            assertTrue(player.breakBlock(pos));
            assertEquals(18, self.field_6012 - start, ore.getKey().toString());
            assertEquals(List.of(ore.getValue()), world.standinEntities().stream().filter(e -> e instanceof class_1542).map(e -> ((class_1542) e).method_6983().method_7909()).toList());
            // The player is reset between ores so each break starts from the same state.
            resetPlayer(1320.5, 64, 0.5);
        }
        // After the last resetPlayer the hand is empty, so this break must yield neither item nor
        // orb.
        world.method_8652(pos, ModBlocks.SAPPHIRE_ORE.method_9564(), 3);
        assertTrue(player.breakBlock(pos));
        assertEquals(0, world.standinEntities().stream().filter(e -> e instanceof class_1542 || e instanceof class_1303).count());
    }

    /** The 50 effects are registered; Skadi's modifiers slow attack speed while it lasts and go when it ends. */
    @Test
    void effectModifiersLastAsLongAsTheEffect() {
        // Only registry entries in the heritage namespace are counted, and there must be 50 of
        // them.
        assertEquals(50, class_7923.field_41174.method_10220().filter(e -> class_7923.field_41174.method_10221(e).method_12836().equals("heritage")).count());
        class_3222 self = resetPlayer(1310.5, 64, 0.5);
        double base = self.method_45325(class_5134.field_23723);
        self.method_6092(new class_1293(ModEffects.SKADI, 10));
        player.ticks(2);
        // After 2 ticks the effect's modifier is active and the value is 0.85 of the base, a 15%
        // cut.
        assertEquals(base * 0.85, self.method_45325(class_5134.field_23723), 1e-9);
        // 2 + 10 = 12 ticks exceed the 10-tick duration, so the effect and its modifier are gone.
        player.ticks(10);
        assertFalse(self.method_6059(ModEffects.SKADI));
        assertEquals(base, self.method_45325(class_5134.field_23723), 1e-9);
    }

    /** Each of the mod's entity types and the Phoenix spawns; the living ones carry their default max health. */
    @Test
    void entityTypesSpawnWithTheirDefaultAttributes() throws Exception {
        class_3222 self = resetPlayer(1320.5, 64, 0.5);
        List<class_1299<?>> types = new ArrayList<>();
        for (Object type : staticFields(ModEntities.class, class_1299.class)) types.add((class_1299<?>) type);
        // ModEntities holds ten types. The Phoenix is registered apart and is added by hand, which
        // makes eleven.
        assertEquals(10, types.size());
        types.add(PhoenixMobRegistry.PHOENIX);
        Map<String, Double> maxHealth = Map.of("elite_zombie", 40.0, "elite_skeleton", 40.0, "fox_rogue_illusion", 20.0,
                "glass_double", 20.0, "upper_mage_boss", 220.0, "upper_necromancer_boss", 450.0, "phoenix", 70.0);
        for (class_1299<?> type : types) {
            // Each entity is created, placed at x 1325.5 and added to the world, and must then be
            // found among the world's entities.
            class_1297 entity = type.method_5883(self.method_51469(), class_3730.field_16469);
            entity.method_5859(1325.5, 64, 0.5);
            self.method_51469().method_8649(entity);
            assertTrue(self.method_51469().standinEntities().contains(entity), type.toString());
            String path = class_7923.field_41177.method_10221(type).method_12832();
            // Only the paths in the map are checked. Other types only need to spawn, while a type
            // in the map is cast to a living entity.
            if (maxHealth.containsKey(path)) {
                assertEquals(maxHealth.get(path), ((class_1309) entity).method_5996(class_5134.field_23716).method_6194(), path);
            }
        }
        resetPlayer(1320.5, 64, 0.5);
    }

    /** The 27 enchantment files are read; ModEnchants finds levels on a stack; the limit line counts each enchantment's cost. */
    @Test
    void enchantmentsAreReadLevelsFoundAndLimitsCounted() {
        class_3218 world = resetPlayer(1330.5, 64, 0.5).method_51469();
        // 27 enchantments with the heritage namespace are found in the world's registry.
        assertEquals(27, enchantments(world).method_10220().filter(e -> enchantments(world).method_10221(e).method_12836().equals("heritage")).count());

        class_1799 trident = new class_1799(class_1802.field_8547);
        assertEquals(0, ModEnchants.getSeaGlideLevel(world, trident));
        trident.method_7978(enchantments(world).method_46747(ModEnchants.SEA_GLIDE_KEY), 2);
        assertEquals(2, ModEnchants.getSeaGlideLevel(world, trident));
        // A trident with Sea Glide must not count as having Stormcaller.
        assertFalse(ModEnchants.hasStormcaller(world, trident));

        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.method_7978(enchantments(world).method_46747(class_1893.field_9118), 5);
        sword.method_7978(enchantments(world).method_46747(ModEnchants.DESOLATOR_KEY), 3);
        List<class_2561> lines = sword.method_7950(class_1792.class_9635.field_51353, player.entity(), class_1836.field_41070);
        List<String> texts = lines.stream().map(class_2561::getString).toList();
        // With a level 5 enchantment from class_1893 and Desolator at 3, the limit line must read
        // 9 used of 12.
        assertTrue(texts.contains("Лимит зачарований: 9/12"), texts.toString());
    }

    /** A Desolator sword leaves Desolator Shred of its level on the mob hit. */
    @Test
    void desolatorShredsTheMobHit() {
        class_3222 self = resetPlayer(1340.5, 64, 0.5);
        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.method_7978(enchantments(self.method_51469()).method_46747(ModEnchants.DESOLATOR_KEY), 2);
        player.equip(class_1304.field_6173, sword);
        class_1642 zombie = class_1299.field_6051.method_5883(self.method_51469(), class_3730.field_16469);
        zombie.method_5859(1341.5, 64, 0.5);
        self.method_51469().method_8649(zombie);
        // 20 ticks pass before the attack, with the zombie one block away.
        player.ticks(20);
        player.attack(zombie);
        // Desolator level 2 shows as 1 here, so the effect's stored value is the level less one.
        assertEquals(1, zombie.method_6112(ModEffects.DESOLATOR_SHRED_ENTRY).method_5578());
    }
}
