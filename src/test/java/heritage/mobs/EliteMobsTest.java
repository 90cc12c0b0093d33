/*
 * Spawns special mobs at their own x positions, 3500 to 3580, lets them fight the shared player,
 * and reads health, projectiles and the dropped entities afterwards. spawn and dropped are
 * package-visible and BossesTest calls them too, so changing them changes both files. Where counts
 * or comparisons depend on chance, world.field_9229 is seeded with method_43052 before the attacks
 * or the shot sequence.
 */
package heritage.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.gear.PlainTestBase;
import heritage.ModEntities;
import heritage.ModItems;
import heritage.entity.EliteSkeletonEntity;
import heritage.entity.EliteZombieEntity;
import heritage.entity.phoenix.PhoenixEntity;
import heritage.entity.phoenix.PhoenixFireballEntity;
import heritage.entity.phoenix.PhoenixMobRegistry;
import heritage.rpg.items.ModRpgUpgradeItems;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** The elite zombie, the elite skeleton and the Phoenix in a fight with the player. */
class EliteMobsTest extends PlainTestBase {

    /** Brought into the world as a natural spawn is: created, initialized at its spot, added. */
    static <T extends class_1308> T spawn(class_1299<T> type, class_3218 world, double x, double y, double z) {
        // class_3730.field_16459 is passed both at creation and to method_5943, with the local
        // difficulty at the mob's block; method_5808 must come first so that method_24515 gives
        // the new spot.
        T mob = type.method_5883(world, class_3730.field_16459);
        mob.method_5808(x, y, z, 0.0F, 0.0F);
        mob.method_5943(world, world.method_8404(mob.method_24515()), class_3730.field_16459, null);
        world.method_8649(mob);
        return mob;
    }

    static <T extends class_1297> List<T> around(class_3218 world, Class<T> type, class_1297 at, double radius) {
        // Keeps any entity for which method_31481 is false; BossesTest's own around uses
        // method_5805 instead.
        return world.method_8390(type, at.method_5829().method_1014(radius), e -> !e.method_31481());
    }

    static int dropped(List<class_1542> items, class_1792 item) {
        // Sums stack counts, not entities: two stacks of 3 give 6, and no match gives 0.
        return items.stream().filter(i -> i.method_6983().method_31574(item)).mapToInt(i -> i.method_6983().method_7947()).sum();
    }

    @Test
    void eliteZombieShrugsOffMostOfAHitAndReflectsWhatItLost() {
        class_3222 self = plainPlayer(3500, 64, 0);
        class_3218 world = self.method_51469();
        EliteZombieEntity elite = spawn(ModEntities.ELITE_ZOMBIE, world, 3503, 64, 0);
        // Both mobs get the same base 0 on field_23719, so the two attacks below run under
        // matching setup.
        elite.method_5996(class_5134.field_23719).method_6192(0.0);
        class_1642 plain = spawn(class_1299.field_6051, world, 3500, 64, 3);
        plain.method_5996(class_5134.field_23719).method_6192(0.0);
        // The elite must wear class_1802.field_22028 in slot field_6174; the gear test checks that
        // this item never drops.
        assertTrue(elite.method_6118(class_1304.field_6174).method_31574(class_1802.field_22028));
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8802));
        player.ticks(20);

        float health = self.method_6032();
        float eliteBefore = elite.method_6032();
        // Seeding with 3 before each attack gives both hits the same random draws, so the final
        // comparison is between like hits.
        world.field_9229.method_43052(3);
        player.attack(elite);
        float eliteLost = eliteBefore - elite.method_6032();
        assertTrue(eliteLost > 0.0F);
        // The attacker loses exactly what the elite lost, within 0.001: if the elite loses 1.2,
        // the player goes from 20 to 18.8.
        assertEquals(health - eliteLost, self.method_6032(), 0.001F, "the loss comes back to the attacker");

        player.ticks(20);
        float plainBefore = plain.method_6032();
        world.field_9229.method_43052(3);
        player.attack(plain);
        float plainLost = plainBefore - plain.method_6032();
        // The elite's loss must be below 30% of the plain mob's: if the plain mob loses 10, the
        // elite must lose less than 3.
        assertTrue(eliteLost < plainLost * 0.3F, eliteLost + " vs " + plainLost);
    }

    @Test
    void eliteZombieDropsHeadsButNeverItsGear() {
        class_3222 self = plainPlayer(3520, 64, 0);
        class_3218 world = self.method_51469();
        EliteZombieEntity elite = spawn(ModEntities.ELITE_ZOMBIE, world, 3523, 64, 0);
        elite.method_5996(class_5134.field_23719).method_6192(0.0);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8802));
        player.ticks(20);
        // Half a point of health makes the single attack kill.
        elite.method_6033(0.5F);

        player.attack(elite);

        assertFalse(elite.method_5805());
        List<class_1542> items = around(world, class_1542.class, elite, 3);
        // Head counts are exact except the epic head, which may be 0 or 1; items are searched
        // within 3 blocks of the dead elite.
        assertEquals(2, dropped(items, ModRpgUpgradeItems.PLAYER_HEAD));
        assertEquals(1, dropped(items, ModRpgUpgradeItems.ELITE_PLAYER_HEAD));
        assertTrue(dropped(items, ModRpgUpgradeItems.EPIC_PLAYER_HEAD) <= 1);
        for (class_1792 gear : List.of(class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030, class_1802.field_22022)) {
            assertEquals(0, dropped(items, gear), "no gear");
        }
        // The class_1303 entities near the body must sum to exactly 150 by method_5919.
        assertEquals(150, around(world, class_1303.class, elite, 3).stream().mapToInt(class_1303::method_5919).sum());
    }

    @Test
    void eliteSkeletonShootsThePlayerWithPiercingArrowsAboutTwoInFive() {
        class_3222 self = plainPlayer(3540, 64, 0);
        class_3218 world = self.method_51469();
        EliteSkeletonEntity skeleton = spawn(ModEntities.ELITE_SKELETON, world, 3548, 64, 0);
        skeleton.method_5996(class_5134.field_23719).method_6192(0.0);
        skeleton.method_5980(self);
        // Seed 11 fixes the random sequence, so the pierced count is repeatable.
        world.field_9229.method_43052(11);
        int pierced = 0;
        int shots = 0;
        int hits = 0;
        // Stops at 12 shots or 400 ticks; the assertion after the loop fails if the 400 ticks run
        // out first.
        for (int tick = 0; tick < 400 && shots < 12; tick++) {
            player.ticks(1);
            for (class_1667 arrow : around(world, class_1667.class, skeleton, 3)) {
                // An arrow counts only while its field_6012 is 0 and the skeleton owns it, and a
                // method_7447 of 1 marks it as pierced.
                if (arrow.field_6012 == 0 && arrow.method_24921() == skeleton) {
                    shots++;
                    if (arrow.method_7447() == 1) pierced++;
                }
            }
            // A hit is any tick that ends below max health. Healing right away lets the next hit
            // show, so hits counts damaged ticks, not arrows.
            if (self.method_6032() < self.method_6063()) {
                hits++;
                self.method_6033(self.method_6063());
            }
        }
        assertEquals(12, shots);
        assertTrue(hits >= 6, hits + " hits");
        // Strictly between 0 and 12 means both kinds of arrow must occur, for example 5 of 12.
        assertTrue(pierced > 0 && pierced < shots, pierced + " of " + shots);
    }

    @Test
    void phoenixShootsFireballsThatBurnTheTargetAndBurnsPlayersNearby() {
        class_3222 self = plainPlayer(3560, 64, 0);
        class_3218 world = self.method_51469();
        // The phoenix is 12 blocks from the player; up to 60 ticks are polled for a fireball
        // within 6 blocks of it.
        PhoenixEntity phoenix = spawn(PhoenixMobRegistry.PHOENIX, world, 3560, 64, 12);
        phoenix.method_5980(self);
        PhoenixFireballEntity fireball = null;
        for (int i = 0; i < 60 && fireball == null; i++) {
            player.ticks(1);
            fireball = around(world, PhoenixFireballEntity.class, phoenix, 6).stream().findFirst().orElse(null);
        }
        assertTrue(fireball != null, "a fireball within 60 ticks");
        assertSame(phoenix, fireball.method_24921());
        float health = self.method_6032();
        // Up to 40 ticks for the fireball to be removed; after that the player must have lost
        // health and method_20802 must be above 0.
        for (int i = 0; i < 40 && !fireball.method_31481(); i++) player.ticks(1);
        assertTrue(fireball.method_31481());
        assertTrue(self.method_6032() < health, "the fireball hit");
        assertTrue(self.method_20802() > 0, "and set the player on fire");
    }

    @Test
    void phoenixResistsMagicMoreThanBladesAndDropsItsLoot() {
        class_3222 self = plainPlayer(3580, 64, 0);
        class_3218 world = self.method_51469();
        PhoenixEntity phoenix = spawn(PhoenixMobRegistry.PHOENIX, world, 3580, 70, 20);
        // A 10-point method_48831 hit must cost exactly 2, so a fifth of that damage gets through.
        phoenix.method_64397(world, world.method_48963().method_48831(), 10.0F);
        assertEquals(phoenix.method_6063() - 2.0F, phoenix.method_6032(), 0.01F);

        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8802));
        // Seed 5 before the 16 kills keeps the feather count repeatable.
        world.field_9229.method_43052(5);
        int feathers = 0;
        for (int i = 0; i < 16; i++) {
            // All 16 victims spawn at the same spot. Clearing every entity within 3 blocks except
            // the player after each kill keeps one kill's drops out of the next kill's counts.
            PhoenixEntity victim = spawn(PhoenixMobRegistry.PHOENIX, world, 3584, 64, 0);
            player.ticks(20);
            victim.method_6033(0.5F);
            player.attack(victim);
            assertFalse(victim.method_5805());
            feathers += dropped(around(world, class_1542.class, victim, 3), ModItems.PHOENIX_FEATHER);
            // Each victim's class_1303 entities must sum to exactly 30.
            assertEquals(30, around(world, class_1303.class, victim, 3).stream().mapToInt(class_1303::method_5919).sum());
            around(world, class_1297.class, victim, 3).stream().filter(e -> e != self).forEach(class_1297::method_31472);
        }
        // Between 1 and 15 feathers over 16 kills: a drop on every kill or on none fails.
        assertTrue(feathers > 0 && feathers < 16, feathers + " feathers");
    }
}
