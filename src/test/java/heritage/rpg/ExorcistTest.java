/*
 * Tests exorcist abilities and the banishment passive by acting as the player and reading effects,
 * health and stack counts on zombies and dummies. Attacks are spaced with game.tick so that some
 * land inside the passive's internal cooldown and some outside it. Counts and the magic-resistance
 * cut are read from ExorcistPassiveMark. Star thresholds are tested by calling asClass again or
 * setStars and comparing what changes.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;

import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ExorcistTest extends RpgTestBase {

    @Test
    void purifyingFlameBurnsAndFearsWithinFiveBlocksAndTheFearedFlee() {
        class_3222 p = asClass("exorcist", 1, 1, 4400, 0);
        // near at 4 blocks and far at 6 bracket the five-block radius; method_5980 gives near the
        // player before the tap, and the flee check later expects method_5968 to be null.
        class_1642 near = zombie(4400, 64, 4);
        class_1642 far = zombie(4400, 64, 6);
        near.method_5980(p);
        tap(Y);
        assertTrue(near.method_6032() < near.method_6063());
        assertTrue(near.method_6059(ModEffects.EXORCIST_FEAR));
        assertEquals(far.method_6063(), far.method_6032());
        assertFalse(far.method_6059(ModEffects.EXORCIST_FEAR));
        assertTrue(RpgData.get(p).getCooldown(RpgData.E1_PURIFYING_FLAME) > 190);
        // Fleeing means ending more than half a block further along +z, away from the player at z
        // 0, within 5 ticks.
        double z = near.method_23321();
        game.tick(5);
        assertTrue(near.method_23321() > z + 0.5, "fled to " + near.method_23321());
        assertNull(near.method_5968());
    }

    @Test
    void banishmentStacksOncePerInternalCooldownAndDetonatesAtFour() {
        // At one star the hit adds no stack; stacking is tested from three stars on.
        asClass("exorcist", 1, 5, 4400, 0);
        class_1642 zombie = zombie(4400, 64, 1.5);
        game.tick(10);
        player.attack(zombie);
        game.tick();
        assertEquals(0, ExorcistPassiveMark.getBanishmentStackCount(zombie));

        asClass("exorcist", 3, 5, 4400, 0);
        zombie = zombie(4400, 64, 1.5);
        game.tick(10);
        // Each round, two attacks 12 ticks apart add only one stack, and the 20-tick wait lets the
        // next round's first attack count. Each stack cuts resistance by 0.06, so round 3 expects
        // 0.18.
        for (int hit = 1; hit <= 3; hit++) {
            // The player's health is set back to 20 before each round and before the fourth
            // attack.
            player.entity().method_6033(20);
            player.attack(zombie);
            game.tick(12);
            player.attack(zombie);
            game.tick();
            assertEquals(hit, ExorcistPassiveMark.getBanishmentStackCount(zombie));
            assertEquals(0.06 * hit, ExorcistPassiveMark.getMagicResistanceReductionPct(zombie), 1e-9);
            assertTrue(zombie.method_6059(ModEffects.EXORCIST_MAGIC_MARK));
            game.tick(20);
        }
        player.entity().method_6033(20);
        player.attack(zombie);
        game.tick();
        float before = zombie.method_6032();
        // The fourth stack is there one tick after the attack, and within 8 more ticks the burst
        // lowers health; 40 ticks after that the count is back to 0.
        assertEquals(4, ExorcistPassiveMark.getBanishmentStackCount(zombie));
        game.tick(8);
        assertTrue(zombie.method_6032() < before, "the burst hit");
        game.tick(40);
        assertEquals(0, ExorcistPassiveMark.getBanishmentStackCount(zombie));
    }

    @Test
    void aDetonationWithoutTheScepterFearsNoBystander() {
        asClass("exorcist", 3, 5, 4440, 0);
        class_1642 target = dummy(4440, 64, 1.5);
        class_1642 bystander = dummy(4442, 64, 1.5);
        game.tick(10);
        for (int hit = 1; hit <= 4; hit++) {
            player.entity().method_6033(20);
            player.attack(target);
            // 31 ticks between the first three attacks so that each adds a stack; after the
            // fourth, one tick passes before the count of 4 is read.
            game.tick(hit < 4 ? 31 : 1);
        }
        assertEquals(4, ExorcistPassiveMark.getBanishmentStackCount(target));
        game.tick(8);
        // The bystander, 2 blocks aside, gets no EXORCIST_FEAR from the detonation.
        assertFalse(bystander.method_6059(ModEffects.EXORCIST_FEAR));
    }

    @Test
    void sanctifiedFlameNeedsThreeStarsForItsResistanceCutAndShardBonus() {
        class_3222 p = asClass("exorcist", 2, 1, 4400, 0);
        // At two stars with the shard unlocked, the hit stacks once, but the cut stays 0.0 and
        // there is no shard modifier; setSlotRank(3, 2) and three stars then add 0.07 on the next
        // tick.
        RpgData.get(p).setExorcistShardUnlocked(true);
        class_1642 zombie = zombie(4400, 64, 1.5);
        game.tick(10);
        player.attack(zombie);
        game.tick();
        assertEquals(1, ExorcistPassiveMark.getBanishmentStackCount(zombie));
        assertEquals(0.0, ExorcistPassiveMark.getMagicResistanceReductionPct(zombie));
        class_2960 shard = class_2960.method_60655("heritage", "exorcist_shard_skill_damage");
        assertNull(p.method_5996(ModAttributes.SKILL_DAMAGE).method_6199(shard));

        RpgData.get(p).setSlotRank(3, 2);
        setStars(p, 3);
        game.tick();
        assertEquals(0.07, p.method_5996(ModAttributes.SKILL_DAMAGE).method_6199(shard).comp_2449(), 1e-9);
    }

    @Test
    void cleansingWaveStrikesTheLookedAtEnemyFromFourStars() {
        class_3222 p = asClass("exorcist", 3, 1, 4400, 0);
        // field_7477 of method_31549 is turned on for the taps and off again before the
        // assertions.
        p.method_31549().field_7477 = true;
        class_1642 target = zombie(4400, 64, 4);
        tap(U);
        // At three stars tap(U) leaves no EXHAUSTION on the target.
        assertFalse(target.method_6059(ModEffects.EXHAUSTION));

        asClass("exorcist", 4, 1, 4400, 0);
        p.method_31549().field_7477 = true;
        tap(U);
        // With nothing in front, the four-star tap starts no cooldown; the cooldown above 590
        // appears only after the tap that hits.
        assertEquals(0, RpgData.get(p).getCooldown(RpgData.E4_CLEANSING_WAVE));
        target = zombie(4400, 64, 4);
        // aside is 4 blocks off the line at the same distance and must stay untouched.
        class_1642 aside = zombie(4404, 64, 4);
        tap(U);
        p.method_31549().field_7477 = false;
        assertTrue(target.method_6032() < target.method_6063());
        assertTrue(target.method_6059(ModEffects.EXHAUSTION));
        assertTrue(target.method_6059(ModEffects.EXORCIST_CLEANSING_WAVE_SLOW));
        assertTrue(target.method_6059(ModEffects.EXORCIST_WEAKNESS));
        assertEquals(aside.method_6063(), aside.method_6032());
        assertTrue(RpgData.get(p).getCooldown(RpgData.E4_CLEANSING_WAVE) > 590);
    }
}
