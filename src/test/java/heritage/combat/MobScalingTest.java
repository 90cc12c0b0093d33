/*
 * Mobs spawned near a player with invested PvP talent levels should scale up in health, in damage
 * dealt and in experience dropped, by a bonus read from MobScaling. Each test builds the strong
 * player with strongPlayer, spawns a zombie through scaledZombie so one scaling pass runs, then
 * compares the zombie against 20 × (1 + bonus). The two multipliers are shared server state set by
 * commands. restoreMultipliersAndTalents therefore sets both back to 1 and clears talents after
 * every test.
 */
package heritage.combat;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.mob_scaling.MobScaling;
import heritage.talents.one.OneTalentState;
import heritage.talents.TalentTreeTest;

import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MobScalingTest extends GameTestBase {

    /** A player with nine red talent levels bought (nine invested PvP points). */
    private static float strongPlayer(double x) {
        class_3222 p = DamageModelTest.plainPlayer(x);
        defaultMultipliers();
        OneTalentState st = OneTalentState.get(game.server());
        // Three nodes at level 3 each make nine levels. At 3.5% apiece the bonus is at least
        // 0.315; the small tolerance absorbs float rounding.
        for (int node = 0; node < 3; node++) st.setNodeLevel(p, node, 3);
        float bonus = MobScaling.getPlayerScalingStatBonus(p);
        assertTrue(bonus >= 9 * 0.035F - 1e-4, "each invested PvP point counts 3.5%: " + bonus);
        return bonus;
    }

    /** Spawns a zombie and lets the once-a-second scaling pass run. */
    private static class_1642 scaledZombie(double x) {
        class_1642 zombie = DamageModelTest.zombie(player.entity(), x);
        player.ticks(20);
        return zombie;
    }

    /** Kills the zombie with a punch and returns the experience it drops. */
    private static int killForExperience(class_1642 zombie) {
        player.ticks(25);
        // The zombie's value is set to 0.5 so a single punch kills it, which the next assertion
        // requires.
        zombie.method_6033(0.5F);
        player.attack(zombie);
        assertFalse(zombie.method_5805());
        int sum = 0;
        // Every orb found around the zombie is summed, and each one counted is removed so a later
        // collection nearby cannot count it twice.
        for (class_1303 orb : player.entity().method_51469().method_8390(class_1303.class, zombie.method_5829().method_1014(2), e -> true)) {
            sum += orb.method_5919();
            orb.method_31472();
        }
        return sum;
    }

    private static void defaultMultipliers() {
        player.command("heritage_mob_scaling_multiplier 1");
        player.command("heritage_mob_scaling_combat_multiplier 1");
    }

    @AfterEach
    void restoreMultipliersAndTalents() {
        defaultMultipliers();
        TalentTreeTest.clearTalents();
    }

    @Test
    void aMobNearAStrongPlayerGetsMoreHealthDamageAndRewards() {
        float bonus = strongPlayer(5600);
        class_3222 p = player.entity();
        class_3218 world = p.method_51469();
        class_1642 zombie = scaledZombie(5602);
        // With a bonus of exactly 0.315, the scaled value is 20 × 1.315 = 26.3.
        assertEquals(20.0F * (1 + bonus), zombie.method_6063(), 1e-3);
        assertEquals(zombie.method_6063(), zombie.method_6032(), 1e-3, "a full mob stays full");

        p.method_6033(20.0F);
        p.field_6008 = 0;
        p.method_64397(world, world.method_48963().method_48812(zombie), 10.0F);
        // The raw 10 becomes an expected loss of 8 × 1.315 = 10.52, which leaves 9.48 of 20.
        assertEquals(20.0F - 8.0F * (1 + bonus), p.method_6032(), 1e-3);

        // 5 × 1.315 = 6.575, which rounds to 7.
        assertEquals(Math.round(5 * (1 + bonus)), killForExperience(zombie));
    }

    @Test
    void theSavedMultipliersScaleCombatAndRewardsApart() {
        float bonus = strongPlayer(5620);
        player.command("heritage_mob_scaling_multiplier 2");
        player.command("heritage_mob_scaling_combat_multiplier 3");
        class_1642 zombie = scaledZombie(5622);
        // The two multipliers multiply, 2 × 3 = 6. With a bonus of 0.315 the value is 20 × (1 +
        // 1.89) = 57.8, and the experience is round(5 × 1.63) = 8.
        assertEquals(20.0F * (1 + 6 * bonus), zombie.method_6063(), 1e-2);
        // Rewards follow the overall multiplier only.
        assertEquals(Math.round(5 * (1 + 2 * bonus)), killForExperience(zombie));

        // Past the vanilla cap of 1024.
        player.command("heritage_mob_scaling_multiplier 1000");
        player.command("heritage_mob_scaling_combat_multiplier 1");
        class_1642 big = scaledZombie(5624);
        // 20 × (1 + 1000 × 0.315) = 6320, well past 1024, so a tolerance of 1 is enough.
        assertEquals(20.0F * (1 + 1000 * bonus), big.method_6063(), 1.0);
        assertTrue(big.method_6063() > 1024.0F);
        assertEquals(big.method_6063(), big.method_6032(), 1.0);
    }

    @Test
    void aMobWithNoStrongPlayerNearbyLosesItsScaling() {
        strongPlayer(5640);
        class_1642 zombie = scaledZombie(5642);
        assertTrue(zombie.method_6063() > 20.0F);
        zombie.method_6033(zombie.method_6063() / 2);
        OneTalentState.get(game.server()).resetNodes(player.entity());
        player.ticks(20);
        // Once the talents are reset, the next one-second pass removes the bonus. A zombie at half
        // of 26.3, which is 13.15, ends at 10 of 20 and keeps its share.
        assertEquals(20.0F, zombie.method_6063(), 1e-4);
        assertEquals(10.0F, zombie.method_6032(), 1e-3, "the mob keeps its share of health");
    }
}
