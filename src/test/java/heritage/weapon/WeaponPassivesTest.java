/*
 * Triggers each legendary weapon's passive with a charged melee swing, or by drawing and releasing
 * the bow or crossbow, and checks damage and effects on mobs near z 300. Passives that fire by
 * chance are retried in loops capped at 20 to 60 attempts. Each loop stops as soon as the effect
 * shows, so a failing run ends at the cap instead of looping forever. Several of those tests first
 * call method_43052 with 10 on the world's field_9229.
 */
package heritage.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_268;
import net.minecraft.class_269;

import org.junit.jupiter.api.Test;

/** The legendary weapons' passives, from a melee swing or a shot that lands. */
class WeaponPassivesTest extends WeaponTestBase {

    /** A charged swing at the mob (waits out the weapon's recharge first). */
    private void swing(class_1642 mob) {
        // Thirty ticks before each attack let the weapon fully recharge, so every swing is a
        // charged one.
        player.ticks(30);
        player.attack(mob);
    }

    @Test
    void tridentCleaveSplashesTheMobsNearTheOneHitAndTidesThem() {
        ready(2000.5, 300.5, ModItems.ANCIENT_TRIDENT);
        // The near mob is 2 blocks from the hit one and inside the cleave; the far one is 6 blocks
        // away and outside it.
        class_1642 hit = mob(2000.5, 302);
        class_1642 near = mob(2002.5, 302);
        class_1642 far = mob(2006.5, 302);
        swing(hit);
        assertTrue(hit.method_6059(ModEffects.TIDE));
        assertTrue(lost(near) > 0);
        assertTrue(near.method_6059(ModEffects.TIDE));
        assertEquals(0, lost(far));
    }

    @Test
    void mjolnirChainLightningJumpsToTheNearestWithFallingDamage() {
        ready(2200.5, 300.5, ModItems.MJOLNIR);
        world.field_9229.method_43052(10);
        class_1642 hit = mob(2200.5, 302);
        class_1642 second = mob(2202.5, 302);
        class_1642 third = mob(2204.5, 302);
        class_1642 far = mob(2212.5, 302);
        // Swings until the second mob loses something, up to 40 swings, with 4 more ticks after
        // each so a chain can finish.
        for (int swings = 0; swings < 40 && lost(second) == 0; swings++) {
            swing(hit);
            player.ticks(4);
        }
        float toSecond = lost(second);
        assertTrue(toSecond > 0, "the chain procs on one swing in four");
        // Three ticks later the chain has reached the third mob, 2 blocks beyond the second, and
        // hit it for less than the second took.
        player.ticks(3);
        assertTrue(lost(third) > 0);
        assertTrue(lost(third) < toSecond);
        assertEquals(0, lost(far));
    }

    @Test
    void phoenixArrowsBurnWhatTheyHitAndSometimesBurstAround() {
        ready(2300.5, 300.5, ModItems.PHOENIX_BOW);
        world.field_9229.method_43052(10);
        class_1642 hit = mob(2300.5, 308.5);
        class_1642 near = mob(2302.5, 308.5);
        // Each shot draws for 20 ticks and then flies for 6; every shot must burn the target,
        // while the loop waits for a burst to reach the near mob.
        for (int shots = 0; shots < 25 && lost(near) == 0; shots++) {
            player.useItem(class_1268.field_5808);
            player.ticks(20);
            player.releaseUse();
            player.ticks(6);
            assertTrue(hit.method_6059(ModEffects.PHOENIX_BURN));
        }
        assertTrue(lost(near) > 0, "a burst about one shot in three");
        assertTrue(near.method_6059(ModEffects.PHOENIX_BURN));
    }

    @Test
    void phoenixBurstHitsTheMobShotSixTicksLaterAsHardAsTheOneBeside() {
        ready(2320.5, 300.5, ModItems.PHOENIX_BOW);
        world.field_9229.method_43052(10);
        class_1642 hit = mob(2320.5, 308.5);
        class_1642 near = mob(2322.5, 308.5);
        // landed holds the target's loss 3 ticks after release, before the burst. Six ticks later,
        // the target's extra loss must equal what the near mob took: if landed is 6 and the near
        // mob lost 4, the target must read 10.
        float landed = 0;
        for (int shots = 0; shots < 25 && lost(near) == 0; shots++) {
            player.useItem(class_1268.field_5808);
            player.ticks(20);
            player.releaseUse();
            player.ticks(3);
            landed = lost(hit);
        }
        assertTrue(lost(near) > 0);
        player.ticks(6);
        assertEquals(lost(near), lost(hit) - landed, 1e-3);
    }

    @Test
    void phoenixAscentTurnsAnArrowsBurnIntoCleansingFlame() {
        ready(2350.5, 300.5, ModItems.PHOENIX_BOW);
        class_1642 mob = mob(2350.5, 306.5);
        player.useItem(class_1268.field_5808);
        player.ticks(20);
        player.releaseUse();
        player.ticks(4);
        assertTrue(mob.method_6059(ModEffects.PHOENIX_BURN));
        // Casting the ascent 4 ticks after the arrow lands swaps the target's burn for cleansing
        // flame within 20 ticks.
        pressR();
        player.ticks(20);
        assertTrue(mob.method_6059(ModEffects.CLEANSING_FLAME));
        assertFalse(mob.method_6059(ModEffects.PHOENIX_BURN));
    }

    @Test
    void griffinPreciseHitsBlindAndBlindedMobsMissTheirHits() {
        ready(2400.5, 300.5, ModItems.GRIFFIN_SPEAR);
        world.field_9229.method_43052(10);
        class_1642 mob = mob(2400.5, 302);
        // Swings until the mob is blinded, up to 60 times.
        for (int swings = 0; swings < 60 && !mob.method_6059(ModEffects.GRIFFIN_BLIND_ENTRY); swings++) {
            swing(mob);
        }
        assertTrue(mob.method_6059(ModEffects.GRIFFIN_BLIND_ENTRY));
        int misses = 0;
        // Twenty new victims stand in a row, and the blinded mob's method_6121 is used on each. A
        // victim that loses nothing counts as a miss, and the count must fall between 6 and 19.
        for (int i = 0; i < 20; i++) {
            class_1642 victim = mob(2405.5 + i, 310.5);
            mob.method_6121(world, victim);
            misses += lost(victim) == 0 ? 1 : 0;
        }
        assertTrue(misses > 5 && misses < 20, "about 7 in 10 miss: " + misses);
        // After 30 ticks the blindness has worn off, so a further attack must land.
        player.ticks(30);
        class_1642 victim = mob(2405.5, 312.5);
        mob.method_6121(world, victim);
        assertTrue(lost(victim) > 0, "no miss once the blindness is gone");
    }

    @Test
    void heavenlyGustArrowsSometimesLaunchAndThenBurstAround() {
        ready(2500.5, 300.5, ModItems.HEAVENLY_GUST_CROSSBOW);
        world.field_9229.method_43052(10);
        class_1642 hit = mob(2500.5, 308.5);
        class_1642 near = mob(2502, 308.5);
        boolean launched = false;
        for (int shots = 0; shots < 20 && !launched; shots++) {
            player.useItem(class_1268.field_5808);
            // Each round charges for 26 ticks, fires on release and starts the next use. A launch
            // is seen as the near mob's upward velocity above 0.3 or its y above 64.3.
            player.ticks(26);
            player.releaseUse();
            player.useItem(class_1268.field_5808);
            player.ticks(5);
            launched = near.method_18798().field_1351 > 0.3 || near.method_23318() > 64.3;
        }
        assertTrue(launched, "a wind burst about one shot in three");
        float before = lost(near);
        // The loss taken at launch is kept, so any rise after 14 ticks comes from the burst.
        player.ticks(14);
        assertTrue(lost(near) > before, "the burst lands 14 ticks later");
    }

    @Test
    void spiritSpearThirdHitAddsADelayedMagicHit() {
        ready(2600.5, 300.5, ModItems.SPIRIT_SPEAR);
        class_1642 mob = mob(2600.5, 302);
        // Each swing's loss is read right after the swing and again 8 ticks later. Only on the
        // third swing must the later reading be higher.
        float[] afterHit = new float[3];
        float[] sixLater = new float[3];
        for (int i = 0; i < 3; i++) {
            swing(mob);
            afterHit[i] = lost(mob);
            player.ticks(8);
            sixLater[i] = lost(mob);
        }
        assertEquals(afterHit[0], sixLater[0], 0.01);
        assertEquals(afterHit[1], sixLater[1], 0.01);
        assertTrue(sixLater[2] > afterHit[2]);
    }

    @Test
    void spiritSpearThrowLocksMeleeForHalfASecond() {
        ready(2650.5, 300.5, ModItems.SPIRIT_SPEAR);
        class_1642 mob = mob(2650.5, 302);
        // A melee swing straight after the throw adds nothing; after 30 ticks the lock is over and
        // the swing lands.
        pressR();
        float fromThrow = lost(mob);
        player.attack(mob);
        assertEquals(fromThrow, lost(mob), 0.01);
        player.ticks(30);
        player.attack(mob);
        assertTrue(lost(mob) > fromThrow);
    }

    @Test
    void crystalStaffBoltHitsWithSkadiAndSharesTheSwingCooldown() {
        ready(2700.5, 300.5, ModItems.CRYSTAL_STAFF);
        class_1642 mob = mob(2700.5, 304.5);
        // The bolt is fired first, so the swing right after falls in the shared cooldown; after 10
        // ticks the bolt has landed with Skadi.
        player.useItem(class_1268.field_5808);
        player.attack(mob);
        assertEquals(0, lost(mob), "a swing within the staff's cooldown is refused");
        player.ticks(10);
        assertTrue(lost(mob) > 0);
        assertTrue(mob.method_6059(ModEffects.SKADI));
    }

    @Test
    void crystalStaffBoltSparesATeammate() {
        ready(2720.5, 300.5, ModItems.CRYSTAL_STAFF);
        class_1642 ally = mob(2720.5, 304.5);
        class_269 board = world.method_14170();
        // The team is reused when the board already holds it, so running the test again does not
        // try to create it twice.
        class_268 team = board.method_1153("staff_allies") != null ? board.method_1153("staff_allies") : board.method_1171("staff_allies");
        board.method_1172(p.method_7334().getName(), team);
        board.method_1172(ally.method_5845(), team);
        try {
            player.useItem(class_1268.field_5808);
            player.ticks(10);
            assertEquals(0, lost(ally));
        } finally {
            // The player is taken off the team even if the assertion fails, so later tests see the
            // player without it.
            board.method_1157(p.method_7334().getName(), team);
        }
    }

    @Test
    void onlyTheCultScytheMarksWhatItHits() {
        ready(2800.5, 300.5, ModItems.NECROTIC_SCYTHE);
        class_1642 plain = mob(2800.5, 302);
        swing(plain);
        assertTrue(lost(plain) > 0);
        assertFalse(plain.method_6059(ModEffects.NECROTIC_HEAL_CUT));
        // Switching to the cult scythe and hitting a second mob 3 blocks away shows both marks;
        // the plain scythe left neither.
        player.equip(net.minecraft.class_1304.field_6173, new class_1799(ModItems.CULT_NECROTIC_SCYTHE));
        class_1642 cult = mob(2803.5, 302);
        swing(cult);
        assertTrue(cult.method_6059(ModEffects.NECROTIC_HEAL_CUT));
        assertTrue(cult.method_6059(ModEffects.NECROTIC_MAGIC_VULNERABILITY));
    }
}
