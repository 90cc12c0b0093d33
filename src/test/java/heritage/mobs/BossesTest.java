/*
 * Drives full boss encounters on the test server and checks them only by outcome. A sturdy player
 * is placed, the game is ticked, and bosses, summons, projectiles and drops are found by searching
 * a box around an entity. fight is the shared loop: it ticks one at a time and refills the
 * player's health, so damage is added up as a number instead of ending the fight. The arena tests
 * open their own saved worlds and reopen the default "world" in finally blocks. Phases are read as
 * text from method_5476 and compared with the translation of a phase key, so a change to how that
 * text is built breaks these tests.
 */
package heritage.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.gear.PlainTestBase;
import heritage.ModEntities;
import heritage.ModItems;
import heritage.entity.NecromancerSummonUtil;
import heritage.entity.UpperMageBossEntity;
import heritage.entity.UpperNecromancerBossEntity;
import heritage.weapon.staff.CrystalBoltEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1639;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The upper necromancer boss in its arena and the upper mage boss, fought by the player. */
class BossesTest extends PlainTestBase {

    /** Lets n ticks pass with the player healed after each one; the health he lost meanwhile. */
    private static float fight(class_3222 self, int n) {
        // Per-tick losses are summed, and health is refilled every tick, so damage that would add
        // up past 200 over the run still counts in full: three ticks losing 4, 0 and 6 return 10.
        float lost = 0.0F;
        for (int i = 0; i < n; i++) {
            player.ticks(1);
            // The loss is read before the refill on the next line; swapping the two lines would
            // always add zero.
            lost += self.method_6063() - self.method_6032();
            self.method_6033(self.method_6063());
        }
        return lost;
    }

    /** A player sturdy enough that no single tick of a boss fight kills him (a death would end the fight early). */
    private static class_3222 sturdyPlayer(double x, double y, double z) {
        class_3222 self = plainPlayer(x, y, z);
        // The attribute base is raised first so that the 200 set on the next line fits under it;
        // the @AfterEach method puts the base back to 20.
        self.method_5996(class_5134.field_23716).method_6192(200.0);
        self.method_6033(200.0F);
        return self;
    }

    /**
     * sturdyPlayer raises this base to 200 on the player entity, and resetting it after each test
     * keeps the 200 from carrying into the next test.
     */
    @AfterEach
    void plainHealthAgain() {
        player.entity().method_5996(class_5134.field_23716).method_6192(20.0);
    }

    /**
     * The boss's phase is the text of method_5476, so it can be compared with what phaseName
     * returns.
     */
    private static String phase(UpperNecromancerBossEntity boss) {
        return boss.method_5476().getString();
    }

    /**
     * Resolves the translation key built from the phase, so "elemental" yields the text of
     * entity.heritage.upper_necromancer_boss.phase.elemental.
     */
    private static String phaseName(String phase) {
        return class_2561.method_43471("entity.heritage.upper_necromancer_boss.phase." + phase).getString();
    }

    /**
     * Entities of the type inside the box around at, grown by radius on every side, keeping those
     * that method_5805 accepts; EliteMobsTest.around filters with method_31481 instead.
     */
    private static <T extends class_1297> List<T> around(class_3218 world, Class<T> type, class_1297 at, double radius) {
        return world.method_8390(type, at.method_5829().method_1014(radius), e -> e.method_5805());
    }

    /** The player steps onto the arena floor; the necromancers there a second later. */
    private static List<UpperNecromancerBossEntity> enterTheArena() {
        // The player stands five blocks off the arena center along z. The test never adds this
        // boss itself, so finding exactly one within 40 blocks after 20 ticks shows that the arena
        // brought it.
        class_3222 self = sturdyPlayer(UpperNecromancerBossEntity.ARENA_CENTER_X, UpperNecromancerBossEntity.ARENA_FLOOR_Y,
                UpperNecromancerBossEntity.ARENA_CENTER_Z + 5.0);
        player.ticks(20);
        return around(self.method_51469(), UpperNecromancerBossEntity.class, self, 40);
    }

    @Test
    void necromancerComesToAPlayerInItsArenaAndFightsThroughItsThreePhasesToItsDrops() throws Exception {
        // One saved world is used twice: the first open fights and kills the boss, and the second
        // open loads the same save to check that the delay survived the reload.
        Path saved = newWorld();
        try {
            open(saved);
            fightTheArenaNecromancer();
            // The respawn delay is saved with the world: it holds after a restart, and a new world's arena has its own.
            open(saved);
            assertEquals(List.of(), enterTheArena());
            open(newWorld());
            assertEquals(1, enterTheArena().size());
        } finally {
            // Reopens the default world whatever the assertions did, so tests that follow do not
            // start in the arena world.
            open(Path.of("world"));
        }
    }

    private static void fightTheArenaNecromancer() {
        class_3222 self = sturdyPlayer(UpperNecromancerBossEntity.ARENA_CENTER_X, UpperNecromancerBossEntity.ARENA_FLOOR_Y,
                UpperNecromancerBossEntity.ARENA_CENTER_Z + 5.0);
        class_3218 world = self.method_51469();
        player.ticks(20);
        // Exactly one boss within 40 blocks; a second one would make this assertion fail.
        List<UpperNecromancerBossEntity> bosses = around(world, UpperNecromancerBossEntity.class, self, 40);
        assertEquals(1, bosses.size());
        UpperNecromancerBossEntity boss = bosses.get(0);
        assertEquals(phaseName("necromancer"), phase(boss));

        // A loss above zero over 80 ticks shows that some damage landed; it does not tell which
        // source caused it.
        assertTrue(fight(self, 80) > 0.0F, "aura and dark magic hurt the player");
        assertTrue(around(world, class_1309.class, boss, 8).stream().anyMatch(NecromancerSummonUtil::isSummon), "it summons");

        // Health is set straight to 60% of max to enter the second phase, and one tick lets the
        // boss react before the phase is read.
        boss.method_6033(boss.method_6063() * 0.6F);
        fight(self, 1);
        assertEquals(phaseName("elemental"), phase(boss));
        // Exactly three class_1639 within 40 blocks, counted only among those method_5805 accepts.
        assertEquals(3, around(world, class_1639.class, boss, 40).size(), "wither skeleton guards come with the phase");
        boolean struck = false;
        // Polls for up to 120 ticks and stops at the first class_1538 within 2 blocks of the
        // player; this filter accepts every entity, not just the method_5805 ones.
        for (int i = 0; i < 120 && !struck; i++) {
            fight(self, 1);
            struck = !world.method_8390(class_1538.class, self.method_5829().method_1014(2), e -> true).isEmpty();
        }
        assertTrue(struck, "lightning on the player");

        // 30% of max moves the boss into the third phase.
        boss.method_6033(boss.method_6063() * 0.3F);
        fight(self, 1);
        assertEquals(phaseName("arcane"), phase(boss));

        // Health 0.5 means the single attack with class_1802.field_8802 must kill; 20 ticks pass
        // after equipping and before the hit.
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8802));
        player.ticks(20);
        boss.method_6033(0.5F);
        player.attack(boss);
        assertFalse(boss.method_5805());
        // Sums stack counts of LEGENDARY_RECIPE within 4 blocks, so one stack of two and two
        // stacks of one both give 2; 1 or 2 are accepted.
        int recipes = around(world, class_1542.class, boss, 4).stream()
                .filter(i -> i.method_6983().method_31574(ModItems.LEGENDARY_RECIPE)).mapToInt(i -> i.method_6983().method_7947()).sum();
        assertTrue(recipes >= 1 && recipes <= 2, recipes + " recipes");
        player.ticks(20);
        // Checked after 20 ticks and again after 60 in total, so the boss neither stays nor comes
        // back within that span.
        assertTrue(around(world, UpperNecromancerBossEntity.class, self, 40).isEmpty());
        player.ticks(40);
        assertTrue(around(world, UpperNecromancerBossEntity.class, self, 40).isEmpty(), "no second boss soon after");
    }

    /** Brought in as the arena spawner does, but here at a spot of this test's own. */
    private static UpperNecromancerBossEntity necromancer(class_3218 world, double x, double z) {
        // Same order as the arena: create, place at y 64, run method_5943 with the local
        // difficulty at its block, then add it to the world, with class_3730.field_16469 at both
        // creation and initialization.
        UpperNecromancerBossEntity boss = ModEntities.UPPER_NECROMANCER_BOSS.method_5883(world, class_3730.field_16469);
        boss.method_5808(x, 64, z, 0.0F, 0.0F);
        boss.method_5943(world, world.method_8404(boss.method_24515()), class_3730.field_16469, null);
        world.method_8649(boss);
        return boss;
    }

    @Test
    void necromancerResistsMagicAndSplitsHitsWithItsSummons() {
        // The boss spawns at z 40, so the player starts 40 blocks away and is later moved to z 30,
        // 10 blocks from it.
        class_3222 self = sturdyPlayer(3600, 64, 0);
        class_3218 world = self.method_51469();
        UpperNecromancerBossEntity boss = necromancer(world, 3600, 40);
        player.ticks(1);
        float before = boss.method_6032();
        // With no summons near, a 20-point method_48831 hit must cost exactly 14, which is 20 ×
        // 0.7.
        boss.method_64397(world, world.method_48963().method_48831(), 20.0F);
        assertEquals(before - 14.0F, boss.method_6032(), 0.01F, "magic is cut to 70%");

        self.method_5859(3600, 64, 30);
        // Up to 200 single ticks of fight run until summons finds a live summon within 10 blocks.
        for (int i = 0; i < 200 && summons(world, boss).isEmpty(); i++) fight(self, 1);
        List<class_1309> summons = summons(world, boss);
        assertFalse(summons.isEmpty());
        player.ticks(20);
        before = boss.method_6032();
        // Each summon's health is stored in list order, so index i in summonHealth matches index i
        // in summons.
        List<Float> summonHealth = new ArrayList<>();
        summons.forEach(s -> summonHealth.add(s.method_6032()));
        // The same 20-point hit now costs the boss 9.8: the resisted 14 (20 × 0.7), then 70% of
        // that, 14 × 0.7 = 9.8.
        boss.method_64397(world, world.method_48963().method_48831(), 20.0F);
        assertEquals(before - 9.8F, boss.method_6032(), 0.01F, "70% of the resisted hit");
        // Each summon found earlier must have lost some health; how the rest is split among them
        // is not checked.
        for (int i = 0; i < summons.size(); i++) {
            assertTrue(summons.get(i).method_6032() < summonHealth.get(i), "the summons take the rest");
        }
    }

    private static List<class_1309> summons(class_3218 world, UpperNecromancerBossEntity boss) {
        // class_1639 is excluded so that the phase guards do not count as summons; the radius is
        // 10 around the boss.
        return world.method_8390(class_1309.class, boss.method_5829().method_1014(10),
                e -> e.method_5805() && NecromancerSummonUtil.isSummon(e) && !(e instanceof class_1639));
    }

    @Test
    void necromancerHidesOnTheRoofAtFiveSixthsTellsTheArenaAndTakesNoHitsThere() throws Exception {
        // A new world guarantees an arena boss whatever earlier tests killed; the default world is
        // reopened afterwards.
        open(newWorld());
        try {
            UpperNecromancerBossEntity boss = enterTheArena().get(0);
            class_3222 self = player.entity();
            class_3218 world = self.method_51469();
            // Messages are counted first, so only those sent after this point are compared, and
            // exactly one is expected: the necromancer roof message.
            int seen = self.standinMessages().size();
            // 80% is below five sixths (about 83.3%), so one tick is enough to cross the
            // threshold.
            boss.method_6033(boss.method_6063() * 0.8F);
            fight(self, 1);
            assertEquals(List.of(class_2561.method_43471("message.heritage.boss.roof_banish.necromancer").getString()),
                    self.standinMessages().subList(seen, self.standinMessages().size()).stream().map(class_2561::getString).toList());
            float health = boss.method_6032();
            // While on the roof method_64397 returns false and health stays the same; after 200
            // more ticks the same hit returns true.
            assertFalse(boss.method_64397(world, world.method_48963().method_48831(), 20.0F));
            assertEquals(health, boss.method_6032());
            fight(self, 200);
            assertTrue(boss.method_64397(world, world.method_48963().method_48831(), 20.0F), "back after 200 ticks");
        } finally {
            open(Path.of("world"));
        }
    }

    /**
     * Two points fail the spawn rule: one has no floor and the other is below y 60. The spawned
     * mage then fires bolts, is enraged through its health and is killed for its drops.
     */
    @Test
    void mageBossSpawnsByItsRulesShootsBoltsEnragesAndDropsItsLoot() {
        class_3222 self = sturdyPlayer(3700, 64, 0);
        class_3218 world = self.method_51469();
        class_2338 spot = new class_2338(3700, 64, 10);
        // A floor block goes under spot, so method_20638 accepts it; two blocks along x nothing is
        // placed, which the message calls no floor.
        world.method_8652(spot.method_10074(), class_2246.field_10340.method_9564(), 3);
        assertTrue(class_1317.method_20638(ModEntities.UPPER_MAGE_BOSS, world, class_3730.field_16459, spot, world.field_9229));
        assertFalse(class_1317.method_20638(ModEntities.UPPER_MAGE_BOSS, world, class_3730.field_16459, spot.method_10069(2, 0, 0), world.field_9229), "no floor");
        class_2338 low = new class_2338(3705, 50, 10);
        // low gets a floor too but is rejected because it lies at y 50.
        world.method_8652(low.method_10074(), class_2246.field_10340.method_9564(), 3);
        assertFalse(class_1317.method_20638(ModEntities.UPPER_MAGE_BOSS, world, class_3730.field_16459, low, world.field_9229), "below y 60");

        // Spawned through EliteMobsTest.spawn rather than through the rule check; it must hold
        // CRYSTAL_STAFF, and method_5980 is then given the player.
        UpperMageBossEntity mage = EliteMobsTest.spawn(ModEntities.UPPER_MAGE_BOSS, world, 3700.5, 64, 10.5);
        assertTrue(mage.method_6047().method_31574(ModItems.CRYSTAL_STAFF));
        mage.method_5980(self);
        List<Integer> shots = new ArrayList<>();
        // Each bolt is recorded once, on the tick it is first seen within 2 blocks of the mage
        // with the mage as owner; seen.add returns false for a bolt already counted.
        java.util.Set<CrystalBoltEntity> seen = new java.util.HashSet<>();
        float lost = 0.0F;
        for (int t = 0; t < 200; t++) {
            lost += fight(self, 1);
            if (around(world, CrystalBoltEntity.class, mage, 2).stream().anyMatch(b -> b.method_24921() == mage && seen.add(b))) shots.add(t);
            // At tick 120 health drops to 40% of max. Shots before that must be at least 50 ticks
            // apart, and the last two at most 35 apart.
            if (t == 120) mage.method_6033(mage.method_6063() * 0.4F);
        }
        assertTrue(lost > 0.0F, "bolts hit the player");
        assertTrue(mage.method_6059(class_1294.field_5907) && mage.method_6059(class_1294.field_5904), "enraged");
        assertTrue(shots.size() >= 3, shots.toString());
        // Example: shots at ticks 10, 65, 130 and 160 pass, with a first gap of 55 and a last gap
        // of 30.
        assertTrue(shots.get(1) - shots.get(0) >= 50, "55 ticks apart: " + shots);
        int last = shots.size() - 1;
        assertTrue(shots.get(last) - shots.get(last - 1) <= 35, "30 apart when enraged: " + shots);

        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8802));
        // Health 0.5 so the single attack kills. Within 3 blocks there must be exactly one
        // AGHANIM_SHARD, 4 to 8 of class_1802.field_8687, and class_1303 values summing to 180.
        mage.method_6033(0.5F);
        player.attack(mage);
        assertFalse(mage.method_5805());
        List<class_1542> items = around(world, class_1542.class, mage, 3);
        assertEquals(1, EliteMobsTest.dropped(items, ModItems.AGHANIM_SHARD));
        int emeralds = EliteMobsTest.dropped(items, class_1802.field_8687);
        assertTrue(emeralds >= 4 && emeralds <= 8, emeralds + " emeralds");
        assertEquals(180, around(world, class_1303.class, mage, 3).stream().mapToInt(class_1303::method_5919).sum());
    }
}
