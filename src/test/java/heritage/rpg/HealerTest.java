/*
 * Tests the healer: the Y ray that harms an enemy or heals an ally while healing the caster, the
 * life debt that stores damage and pays part of it out, the life aura modifiers from three stars,
 * and the four-star shadow curse on U. An ally is made by putting the player and a dummy on one
 * scoreboard team. Every test that joins the team calls leaveTeam in a finally block, so later
 * tests start with the player off the team.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;

import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class HealerTest extends RpgTestBase {

    /** Puts the zombie on the player's team, which makes it an ally. */
    private static void ally(class_3222 p, class_1309 zombie) {
        class_269 board = ((class_3218) p.method_73183()).method_14170();
        // Reuses the team if it already exists, since leaveTeam takes only the player off it and
        // never removes the team itself.
        class_268 team = board.method_1153("heritage_t13") != null ? board.method_1153("heritage_t13") : board.method_1171("heritage_t13");
        board.method_1172(p.method_7334().getName(), team);
        // The mob joins under its UUID string and the player under its profile name.
        board.method_1172(zombie.method_5845(), team);
    }

    private static void leaveTeam(class_3222 p) {
        class_269 board = ((class_3218) p.method_73183()).method_14170();
        // Only the player is taken off; the dummy stays on the team.
        board.method_1157(p.method_7334().getName(), board.method_1153("heritage_t13"));
    }

    @Test
    void restorationRayHarmsTheEnemyInSightAndHealsTheCaster() {
        class_3222 p = asClass("healer", 1, 1, 4600, 0);
        class_1642 enemy = dummy(4600, 64, 3);
        // Lowered to 10 so that the ray's self-heal shows as a rise above 10.
        p.method_6033(10);
        tap(Y);
        assertTrue(enemy.method_6032() < enemy.method_6063());
        assertTrue(p.method_6032() > 10);
        // 7 of 15 left puts the ray's cost at 8 mana.
        assertEquals(7f, mana(p), 0.95f);
        assertTrue(RpgData.get(p).getCooldown("heritage:healer_restoration_ray") > 150);
    }

    @Test
    void restorationRayHealsAnAllyInsteadOfHarmingIt() {
        class_3222 p = asClass("healer", 1, 1, 4600, 0);
        class_1642 friend = dummy(4600, 64, 3);
        ally(p, friend);
        try {
            // Settling before changing health keeps a scaling pass from rescaling the friend
            // between the set and the checks.
            settle();
            friend.method_6033(5);
            p.method_6033(10);
            tap(Y);
            assertTrue(friend.method_6032() > 5);
            assertTrue(p.method_6032() > 10);
        } finally {
            leaveTeam(p);
        }
    }

    /**
     * Returns what fraction of the damage stored while marked comes back as damage. The ray marks
     * the enemy, then a 10-point mob hit from the second dummy is stored, and health is sampled
     * after 70 ticks and again 12 ticks later. For example, 10 stored and 6 lost in the window
     * gives 0.60.
     */
    private static float lifeDebtPayout(int stars) {
        class_3222 p = asClass("healer", stars, 1, 4600, 0);
        class_1642 enemy = dummy(4600, 64, 3);
        class_1642 other = dummy(4603, 64, 3);
        settle();
        tap(Y);
        // The mark appears only from two stars; at one star nothing is stored for payout, so the
        // ratio is 0.
        assertEquals(stars >= 2, enemy.method_6059(ModEffects.HEALER_LIFE_DEBT));
        float before = enemy.method_6032();
        enemy.method_64397((class_3218) p.method_73183(), p.method_73183().method_48963().method_48812(other), 10f);
        float stored = before - enemy.method_6032();
        assertTrue(stored > 0f);
        game.tick(70);
        float afterWait = enemy.method_6032();
        game.tick(12);
        return (afterWait - enemy.method_6032()) / stored;
    }

    @Test
    void lifeDebtStoresTheDamageAndPaysItOutWhenItEnds() {
        // One star pays out nothing, and two stars pay out about 60%, within 5 points.
        assertEquals(0f, lifeDebtPayout(1));
        assertEquals(0.60f, lifeDebtPayout(2), 0.05f);
    }

    @Test
    void lifeAuraBuffsTheHealerAloneOrItsAlliesFromThreeStars() {
        class_3222 p = asClass("healer", 2, 1, 4600, 0);
        class_2960 vamp = class_2960.method_60655("heritage", "healer_life_aura_vampirism");
        class_2960 solo = class_2960.method_60655("heritage", "healer_life_aura_solo_skill_damage");
        class_2960 mob = class_2960.method_60655("heritage", "healer_life_aura_mob_attack");
        // At two stars the aura adds no vampirism modifier.
        assertNull(p.method_5996(ModAttributes.VAMPIRISM).method_6199(vamp));

        asClass("healer", 3, 1, 4600, 0);
        // Three stars with no ally nearby give +0.08 vampirism and the solo +0.05 skill damage.
        assertEquals(0.08, p.method_5996(ModAttributes.VAMPIRISM).method_6199(vamp).comp_2449(), 1e-9);
        assertEquals(0.05, p.method_5996(ModAttributes.SKILL_DAMAGE).method_6199(solo).comp_2449(), 1e-9);

        // An ally 8 blocks away gets the mob attack modifier, and the healer loses the solo bonus
        // but keeps vampirism; moved to 11 blocks, the ally loses the modifier, so the reach lies
        // between 8 and 11.
        class_1642 friend = dummy(4600, 64, 8);
        ally(p, friend);
        try {
            game.tick();
            assertNotNull(friend.method_5996(class_5134.field_23721).method_6199(mob));
            assertNull(p.method_5996(ModAttributes.SKILL_DAMAGE).method_6199(solo));
            assertNotNull(p.method_5996(ModAttributes.VAMPIRISM).method_6199(vamp));
            friend.method_5814(4600, 64, 11);
            game.tick();
            assertNull(friend.method_5996(class_5134.field_23721).method_6199(mob));
        } finally {
            leaveTeam(p);
        }
    }

    @Test
    void shadowCurseMarksTheEnemyInSightAndCutsItsHealing() {
        class_3222 p = asClass("healer", 4, 1, 4600, 0);
        p.method_31549().field_7477 = true;
        // With no enemy in sight yet, the first tap starts no cooldown.
        tap(U);
        assertEquals(0, RpgData.get(p).getCooldown("heritage:healer_shadow"));
        class_1642 enemy = dummy(4600, 64, 4);
        settle();
        tap(U);
        p.method_31549().field_7477 = false;
        assertTrue(enemy.method_6059(ModEffects.HEALER_SHADOW));
        assertTrue(RpgData.get(p).getCooldown("heritage:healer_shadow") > 390);
        // Health 10 plus a heal of 5 ending at 14 means the curse lets only 4 of the 5 points
        // through, a cut of 20%.
        enemy.method_6033(10);
        enemy.method_6025(5);
        assertEquals(14f, enemy.method_6032(), 1e-4f);
        // The caster itself must not carry the curse.
        assertFalse(p.method_6059(ModEffects.HEALER_SHADOW));
    }
}
