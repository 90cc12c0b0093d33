/*
 * Tests the samurai: echo strikes on Y, the dagger throw and critical mark on U, marks placed by
 * chance on melee hits from two stars, and the blade discipline speed and moving-swing bonus at
 * three stars. Damage is compared between swings, so each one is fully charged and made with the
 * same random seed, and settle keeps health scaling from landing between readings.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;

import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class SamuraiTest extends RpgTestBase {

    /** A bare-handed samurai (no weapon passives), charged and ready to swing. */
    private static class_3222 swordsman(int stars) {
        class_3222 p = asClass("samurai", stars, 1, 4700, 0);
        game.tick(10);
        return p;
    }

    /** The damage one charged swing deals to a fresh dummy (the player's dice seeded alike). */
    private static float swing(class_1642 target) {
        player.entity().method_59922().method_43052(5);
        float before = target.method_6032();
        player.attack(target);
        // The loss is current health before the swing minus current health after it.
        return before - target.method_6032();
    }

    @Test
    void echoStrikesRepeatEachHitASecondLater() {
        class_3222 p = swordsman(1);
        class_1642 target = dummy(4700, 64, 1.5);
        settle();
        // Without echo strikes, no further damage lands in the 22 ticks after the hit.
        player.attack(target);
        float afterHit = target.method_6032();
        game.tick(22);
        assertEquals(afterHit, target.method_6032(), 1e-4f);

        tap(Y);
        assertTrue(p.method_6059(ModEffects.SAMURAI_ECHO_STRIKES));
        // Casting costs 10 (15 down to 5) and starts a cooldown above 230 ticks.
        assertEquals(5f, mana(p), 0.95f);
        assertTrue(RpgData.get(p).getCooldown(SamuraiClass.A1_ECHO_STRIKES) > 230);
        game.tick(10);
        p.method_6033(20);
        player.attack(target);
        afterHit = target.method_6032();
        game.tick(22);
        // After ten recharge ticks, a second drop within 22 ticks of the hit is the echo arriving
        // about a second later.
        assertTrue(target.method_6032() < afterHit, "the echo landed");
    }

    @Test
    void daggerThrowPlacesACriticalMarkThatTheNextSwingConsumes() {
        class_3222 p = swordsman(4);
        // plain, 2 blocks to the side, gives the unmarked baseline; target stands 4 ahead, in line
        // with the dagger's throw.
        class_1642 plain = dummy(4702, 64, 1.5);
        class_1642 target = dummy(4700, 64, 4);
        settle();
        float normal = swing(plain);
        tap(U);
        assertTrue(target.method_6032() < target.method_6063());
        assertTrue(target.method_6059(ModEffects.SAMURAI_CRITICAL_MARK));
        assertTrue(target.method_6059(ModEffects.SAMURAI_DAGGER_SLOW));
        assertTrue(RpgData.get(p).getCooldown(SamuraiClass.A4_DAGGER_THROW) > 210);
        game.tick(12);
        float marked = swing(target);
        assertFalse(target.method_6059(ModEffects.SAMURAI_CRITICAL_MARK));
        // A marked swing must deal at least 1.55 times the baseline (4 becomes 6.2) and use up the
        // mark, so the next swing falls back to the baseline.
        assertTrue(marked >= normal * 1.55f - 1e-3f, marked + " vs " + normal);
        game.tick(12);
        assertEquals(normal, swing(target), 1e-3f);
    }

    @Test
    void meleeHitsPlaceTheMarkByChanceFromTwoStarsOnly() {
        for (int stars = 1; stars <= 2; stars++) {
            swordsman(stars);
            class_1642 target = dummy(4700, 64, 1.5);
            // Seed 11 makes the up-to-16 tries roll the same way on each run, so the two-star case
            // lands a mark and the one-star case lands none.
            player.entity().method_59922().method_43052(11);
            boolean marked = false;
            for (int i = 0; i < 16 && !marked; i++) {
                player.entity().method_6033(20);
                player.attack(target);
                marked = target.method_6059(ModEffects.SAMURAI_CRITICAL_MARK);
                // 14 ticks between swings let the attack recharge.
                game.tick(14);
            }
            assertEquals(stars == 2, marked);
        }
    }

    @Test
    void bladeDisciplineSpeedsTheSamuraiAndStrengthensSwingsOnTheMove() {
        class_3222 p = swordsman(2);
        class_2960 speed = class_2960.method_60655("heritage", "samurai_blade_discipline_speed");
        // At two stars there is no speed modifier yet.
        assertNull(p.method_5996(class_5134.field_23719).method_6199(speed));

        swordsman(3);
        // Three stars add 0.10 to the speed attribute.
        assertEquals(0.10, p.method_5996(class_5134.field_23719).method_6199(speed).comp_2449(), 1e-6);
        class_1642 still = dummy(4700, 64, 1.5);
        class_1642 moving = dummy(4702, 64, 1.5);
        settle();
        float standing = swing(still);
        // Moving 0.2 along +x on each of 14 ticks ends at x 4802.8, beside the second dummy; a
        // swing on the move must beat the standing one by over 10%.
        for (int i = 0; i < 14; i++) {
            p.method_5814(p.method_23317() + 0.2, 64, 0);
            game.tick();
        }
        float running = swing(moving);
        assertTrue(running > standing * 1.1f, running + " vs " + standing);
    }
}
