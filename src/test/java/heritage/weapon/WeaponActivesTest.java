/*
 * Casts each legendary weapon's active with pressR from WeaponTestBase. It places mobs in front
 * of, beside or behind the player and checks which ones lose something through lost. Each test
 * works at its own x coordinate, so blocks and mobs from one test sit apart from those of another.
 * Checks cover damage, effects, positions, blocks the ability places and cooldown values read from
 * the server's tick counter.
 */
package heritage.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModBlocks;
import heritage.ModEffects;
import heritage.ModItems;
import heritage.YourMod;
import heritage.weapon.Mjolnir.ThorWrathCooldowns;
import heritage.weapon.staff.CrystalStaffStunAbility;

import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Each legendary weapon's active, from the R key through its payload to the server's ability. */
class WeaponActivesTest extends WeaponTestBase {

    @Test
    void ancientWaveFloodsARowDamagesPushesAndTidesThenTheWaterGoes() {
        ready(2000.5, 0.5, ModItems.ANCIENT_TRIDENT);
        class_1642 ahead = mob(2000.5, 3.5);
        class_1642 behind = mob(2000.5, -2.5);
        // Water is expected in the block in front of the player; the stone at x 2001 checks that
        // the wave neither replaces a solid block nor removes it when the water clears.
        class_2338 water = new class_2338(2000, 64, 2);
        class_2338 stone = new class_2338(2001, 64, 2);
        world.method_8652(stone, class_2246.field_10340.method_9564(), 3);
        pressR();
        player.ticks(4);
        assertTrue(world.method_8320(water).method_27852(ModBlocks.ANCIENT_WATER));
        assertTrue(world.method_8320(stone).method_27852(class_2246.field_10340));
        assertTrue(lost(ahead) > 0);
        assertTrue(ahead.method_6059(ModEffects.TIDE));
        // The mob started at z 3.5, so any z past 3.6 means the wave moved it away from the
        // player.
        assertTrue(ahead.method_23321() > 3.6, "pushed forward");
        assertEquals(0, lost(behind));
        // Forty ticks later the wave's water is gone, while the stone set beside it stays.
        player.ticks(40);
        assertTrue(world.method_8320(water).method_26215());
        assertTrue(world.method_8320(stone).method_27852(class_2246.field_10340));
    }

    @Test
    void twinStrikeHitsTheMobsAroundAndTheOneLookedAtHarder() {
        ready(2100.5, 0.5, ModItems.DANZLEIF_AND_TYRFING);
        // The looked-at mob is 2 blocks ahead on z, the beside mob 2 blocks over on x, and the far
        // mob 5 blocks over on x, out of range.
        class_1642 looked = mob(2100.5, 2.5);
        class_1642 beside = mob(2102.5, 0.5);
        class_1642 far = mob(2105.5, 0.5);
        pressR();
        assertTrue(lost(beside) > 0);
        // The looked-at mob takes a quarter more: if the beside mob loses 8, the looked-at one
        // must lose 10, within 0.01.
        assertEquals(lost(beside) * 1.25F, lost(looked), 0.01F);
        assertEquals(0, lost(far));
    }

    @Test
    void twinStrikeSpendsItsCooldownEvenWithNothingAround() {
        ready(2150.5, 0.5, ModItems.DANZLEIF_AND_TYRFING);
        // The first cast hits nothing but still starts the cooldown, so the second cast refuses to
        // hurt the mob spawned after it; 100 ticks later the cooldown is over.
        pressR();
        class_1642 mob = mob(2150.5, 2.5);
        pressR();
        assertEquals(0, lost(mob));
        player.ticks(100);
        pressR();
        assertTrue(lost(mob) > 0);
    }

    @Test
    void thorsWrathStrikesTheStripWithLightningDamageAndAStunThatHolds() {
        ready(2200.5, 0.5, ModItems.MJOLNIR);
        // The strip runs straight ahead: the mob at 5 blocks ahead is inside it, while the one 4
        // blocks to the side and the one behind are outside.
        class_1642 inStrip = mob(2200.5, 5.5);
        class_1642 wide = mob(2204.5, 5.5);
        class_1642 behind = mob(2200.5, -1.5);
        pressR();
        assertTrue(lost(inStrip) > 0);
        assertTrue(inStrip.method_6059(ModEffects.NECROTIC_STUN_ENTRY));
        // An entity of class_1538 must stand at the struck mob's z of 5.5, within 0.01.
        assertTrue(world.standinEntities().stream().anyMatch(e -> e instanceof class_1538
                && Math.abs(e.method_23321() - 5.5) < 0.01));
        assertEquals(0, lost(wide));
        assertEquals(0, lost(behind));
        // A push of 0.5 on x followed by a tick leaves the stunned mob's x unchanged.
        inStrip.method_18800(0.5, 0, 0);
        player.ticks(1);
        assertEquals(2200.5, inStrip.method_23317(), 0.001, "a stunned mob does not move");
    }

    @Test
    void thorsWrathCostsNoCooldownWhenNothingIsHit() {
        ready(2250.5, 0.5, ModItems.MJOLNIR);
        // With nothing in the strip, the cast leaves no cooldown, so the next cast at once hits
        // the mob at 4.5 and only then starts a cooldown of more than 300 ticks.
        pressR();
        assertEquals(0, ThorWrathCooldowns.getRemainingTicks(p, game.server().method_3780()));
        class_1642 mob = mob(2250.5, 4.5);
        pressR();
        assertTrue(lost(mob) > 0);
        assertTrue(ThorWrathCooldowns.getRemainingTicks(p, game.server().method_3780()) > 300);
    }

    @Test
    void phoenixAscentLiftsThePlayerAndBurnsTheConeInFront() {
        ready(2300.5, 0.5, ModItems.PHOENIX_BOW);
        class_1642 inCone = mob(2300.5, 6.5);
        class_1642 aside = mob(2307.5, 0.5);
        pressR();
        // After 8 ticks the player stands 5 blocks up (y 69 from 64) and 2 blocks back (z -1.5
        // from 0.5), and the cone has not hit yet; the burn lands within the next 14 ticks.
        player.ticks(8);
        assertEquals(69, p.method_23318(), 0.01);
        assertEquals(-1.5, p.method_23321(), 0.01);
        assertEquals(0, lost(inCone));
        player.ticks(14);
        assertTrue(lost(inCone) > 0);
        assertTrue(inCone.method_6059(ModEffects.PHOENIX_BURN));
        assertEquals(0, lost(aside));
        float afterHit = lost(inCone);
        player.ticks(40);
        assertTrue(lost(inCone) > afterHit, "the burn keeps hurting");
    }

    @Test
    void griffinDashDamagesAndBlindsWhatIsCloseAndCarriesThePlayerForward() {
        ready(2400.5, 0.5, ModItems.GRIFFIN_SPEAR);
        // The close mob is 1.5 blocks ahead and is hit; the far one is 7 blocks ahead and is not.
        // The player ends about 4 blocks forward, near z 4.5 within 0.3.
        class_1642 close = mob(2400.5, 2.0);
        class_1642 far = mob(2400.5, 7.5);
        pressR();
        assertTrue(lost(close) > 0);
        assertTrue(close.method_6059(ModEffects.GRIFFIN_BLIND_ENTRY));
        assertEquals(0, lost(far));
        assertEquals(4.5, p.method_23321(), 0.3);
    }

    @Test
    void griffinDashStopsBeforeAWall() {
        ready(2450.5, 0.5, ModItems.GRIFFIN_SPEAR);
        // A wall two blocks high at z 2 blocks the dash. The player must stop between z 1.2 and
        // 1.7, and the extra 0.0001 allows for rounding at 1.7.
        world.method_8652(new class_2338(2450, 64, 2), class_2246.field_10340.method_9564(), 3);
        world.method_8652(new class_2338(2450, 65, 2), class_2246.field_10340.method_9564(), 3);
        pressR();
        assertTrue(p.method_23321() > 1.2 && p.method_23321() <= 1.7001, "stopped short of the wall at z 2");
    }

    @Test
    void vortexSnaresPullsAndPulsesDamage() {
        ready(2500.5, 0.5, ModItems.HEAVENLY_GUST_CROSSBOW);
        // The near mob starts 3 blocks east of the hit one; ending below x 2503.3 means it moved
        // at least 0.2 toward the vortex.
        class_1642 hit = mob(2500.5, 8.5);
        class_1642 near = mob(2503.5, 8.5);
        pressR();
        player.ticks(14);
        assertTrue(hit.method_6059(ModEffects.WIND_SNARE));
        assertTrue(lost(hit) > 0);
        assertTrue(near.method_23317() < 2503.3, "pulled toward the centre");
    }

    @Test
    void vortexCooldownIsNotCarriedIntoTheNextWorldOpened() throws Exception {
        // Waits 200 ticks so earlier cooldowns are gone, starts the vortex cooldown, then opens
        // another new world, where the cooldown must read zero. The finally block reopens the
        // "world" folder so the tests after this one run there.
        open(newWorld());
        try {
            ready(2550.5, 0.5, ModItems.HEAVENLY_GUST_CROSSBOW);
            player.ticks(200);
            pressR();
            open(newWorld());
            assertEquals(0, YourMod.getActiveWeaponAbilityCooldownTicks(player.entity()));
        } finally {
            open(Path.of("world"));
        }
    }

    @Test
    void spiritSpearThrowDealsMagicDamageGlowingAndSlownessTwo() {
        ready(2600.5, 0.5, ModItems.SPIRIT_SPEAR);
        class_1642 mob = mob(2600.5, 6.5);
        pressR();
        player.ticks(5);
        assertTrue(lost(mob) > 0);
        assertTrue(mob.method_6059(class_1294.field_5912));
        // The slowness effect's method_5578 must read 1.
        assertEquals(1, mob.method_6112(class_1294.field_5909).method_5578());
    }

    @Test
    void crystalStaffStunLandsTwelveTicksAfterTheCast() {
        ready(2700.5, 0.5, ModItems.CRYSTAL_STAFF);
        class_1642 mob = mob(2700.5, 3.5);
        pressR();
        // Nine ticks after the cast there is no stun yet; two ticks later it is there with Skadi,
        // so the stun lands inside that window.
        player.ticks(9);
        assertFalse(mob.method_6059(ModEffects.NECROTIC_STUN));
        player.ticks(2);
        assertTrue(mob.method_6059(ModEffects.NECROTIC_STUN));
        assertTrue(mob.method_6059(ModEffects.SKADI));
    }

    @Test
    void crystalStaffStunWithNothingInSightCostsNoCooldown() {
        ready(2750.5, 0.5, ModItems.CRYSTAL_STAFF);
        pressR();
        // A cast with nothing in sight leaves no remaining cooldown.
        assertEquals(0, CrystalStaffStunAbility.getRemainingTicks(p, game.server().method_3780()));
    }

    /** Throws the spear at a mob 7 blocks ahead while stepping toward it; where the mob stands once hit. */
    private double thrownWhileSteppingIn(class_1792 spear, double x) {
        ready(x, 0.5, spear);
        class_1642 mob = mob(x, 7.5);
        p.method_18800(0, 0, 0.1);
        pressR();
        player.ticks(2);
        assertTrue(lost(mob) > 0);
        return mob.method_23321();
    }

    @Test
    void aCultSpiritSpearThrownWhileSteppingInPullsItsTargetThreeBlocksANormalOneDoesNot() {
        // The plain spear leaves the mob at exactly 7.5; the cult spear pulls it to 4.5, three
        // blocks toward the player.
        assertEquals(7.5, thrownWhileSteppingIn(ModItems.SPIRIT_SPEAR, 2800.5));
        assertEquals(4.5, thrownWhileSteppingIn(ModItems.CULT_SPIRIT_SPEAR, 2850.5), 1e-9);
    }
}
