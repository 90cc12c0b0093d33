/*
 * Tests the fox rogue's skills by driving its keys and attacks: each test resets the player with
 * asClass, places dummies that cannot walk along +z in front of them, taps or holds Y and U, and
 * then reads mana, named cooldowns, target health and effects. Y is the pounce, U the illusion and
 * swap, and a melee hit from two stars the numbing strike. The opportunist passive is measured by
 * comparing one fixed magic hit at two and three stars.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.entity.FoxRogueIllusionEntity;

import java.util.List;

import net.minecraft.class_1642;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_304;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class FoxRogueTest extends RpgTestBase {

    /**
     * Collects the living illusions in the player's bounding box grown by 30 blocks on every side,
     * which easily reaches the illusion placed a little over 8 blocks ahead.
     */
    private static List<FoxRogueIllusionEntity> illusions(class_3222 p) {
        return p.method_73183().method_8390(FoxRogueIllusionEntity.class, p.method_5829().method_1014(30), e -> e.method_5805());
    }

    @Test
    void tricksterPounceLeapsToTheTargetInSightAndStrikes() {
        // With no mob in front, the first tap must spend nothing and start no cooldown: mana stays
        // at the full 15.
        class_3222 p = asClass("fox_rogue", 1, 1, 4800, 0);
        tap(Y);
        assertEquals(15f, mana(p), 0.95f);
        assertEquals(0, RpgData.get(p).getCooldown("heritage:fox_rogue_trickster_pounce"));

        // Six blocks straight ahead on +z, in the line of sight, because asClass turns the player
        // to face +z with zero pitch.
        class_1642 target = dummy(4800, 64, 6);
        tap(Y);
        // A squared distance under 6.25 means the player ended within 2.5 blocks of the target,
        // which stands at z 6.
        assertTrue(p.method_5858(target) < 2.5 * 2.5, "landed beside the target");
        assertTrue(target.method_6032() < target.method_6063());
        // Going from 15 to 5 puts the pounce at 10 mana; the 0.95 tolerance covers one 0.9
        // regeneration step falling inside the tap's ticks.
        assertEquals(5f, mana(p), 0.95f);
        // Still above 190 ticks a few ticks after the tap.
        assertTrue(RpgData.get(p).getCooldown("heritage:fox_rogue_trickster_pounce") > 190);
    }

    @Test
    void tricksterPounceFindsNoTargetBehindAWall() {
        class_3222 p = asClass("fox_rogue", 1, 1, 4840, 0);
        class_3218 world = (class_3218) p.method_73183();
        // Two stacked stone-state blocks at z 3 make a two-high wall between the player at z 0 and
        // the target at z 6.
        class_2338 low = new class_2338(4840, 64, 3);
        world.method_8652(low, class_2246.field_10340.method_9564(), 3);
        world.method_8652(low.method_10084(), class_2246.field_10340.method_9564(), 3);
        try {
            class_1642 target = dummy(4840, 64, 6);
            tap(Y);
            // Staying short of z 3 shows that no leap happened, and full mana and full target
            // health show that the skill refused and charged nothing.
            assertTrue(p.method_23321() < 3, "stayed before the wall: " + p.method_23321());
            assertEquals(target.method_6063(), target.method_6032());
            assertEquals(15f, mana(p), 0.95f);
        } finally {
            world.method_8652(low, class_2246.field_10124.method_9564(), 3);
            world.method_8652(low.method_10084(), class_2246.field_10124.method_9564(), 3);
        }
    }

    @Test
    void numbingStrikeNumbsAndBurnsFromTwoStarsThenWaitsItsCooldown() {
        // At one star a hit must not numb; the ten ticks let the attack charge build before the
        // swing.
        asClass("fox_rogue", 1, 1, 4800, 0);
        class_1642 target = dummy(4800, 64, 1.5);
        game.tick(10);
        player.attack(target);
        assertFalse(target.method_6059(ModEffects.FOX_ROGUE_NUMBNESS));

        // Resetting to two stars and spawning a fresh dummy keeps the first test's hit from
        // affecting this check.
        class_3222 p = asClass("fox_rogue", 2, 1, 4800, 0);
        target = dummy(4800, 64, 1.5);
        // Settling aligns to the 20-tick scaling pass, so no max-health rescale lands inside the
        // 17-tick wait below.
        settle();
        player.attack(target);
        assertTrue(target.method_6059(ModEffects.FOX_ROGUE_NUMBNESS));
        assertTrue(RpgData.get(p).getCooldown("heritage:fox_rogue_numbing_strike") > 130);
        float afterHit = target.method_6032();
        // A lower reading 17 ticks after the hit is credited to the numbness dealing damage over
        // time.
        game.tick(17);
        assertTrue(target.method_6032() < afterHit, "the numbness burns");

        // A second dummy 2 blocks over, hit while the cooldown of over 130 ticks still runs, must
        // come away without numbness.
        class_1642 second = dummy(4802, 64, 1.5);
        game.tick(10);
        player.attack(second);
        assertFalse(second.method_6059(ModEffects.FOX_ROGUE_NUMBNESS));
    }

    /**
     * Returns the health a 10-point magic hit costs a freshly reset fox rogue at the given stars,
     * as maximum minus current.
     */
    private static float magicHitTaken(int stars) {
        class_3222 p = asClass("fox_rogue", stars, 1, 4800, 0);
        class_3218 world = (class_3218) p.method_73183();
        game.tick(20);
        p.method_64397(world, world.method_48963().method_48831(), 10f);
        return p.method_6063() - p.method_6032();
    }

    @Test
    void opportunistSoftensIncomingHitsFromThreeStars() {
        float twoStars = magicHitTaken(2);
        assertTrue(twoStars > 0f);
        // Three stars must leave exactly 95% of the two-star loss; for example, 10 taken at two
        // stars means 9.5 at three.
        assertEquals(twoStars * 0.95f, magicHitTaken(3), 1e-3f);
    }

    @Test
    void aTapOfUPlacesTheIllusionAndHoldingItEightTicksSwapsPlaces() {
        // Four stars open slot 4 on U; a tap places the illusion while the player stays at x 4800,
        // z 0.
        class_3222 p = asClass("fox_rogue", 4, 1, 4800, 0);
        tap(U);
        List<FoxRogueIllusionEntity> placed = illusions(p);
        assertEquals(1, placed.size());
        assertEquals(4800, p.method_23317(), 1e-6);
        assertEquals(0, p.method_23321(), 1e-6);
        assertTrue(placed.get(0).method_23321() > 8, "ahead of the player: " + placed.get(0).method_23321());
        // Mana falls from 15 to about 0 and the slot's cooldown starts above 490 ticks.
        assertEquals(0f, mana(p), 0.95f);
        assertTrue(RpgData.get(p).getCooldown("heritage:fox_rogue_placeholder_4") > 490);

        // The reset clears that cooldown and refills mana, so the held key can act again.
        asClass("fox_rogue", 4, 1, 4800, 0);
        class_304 u = class_304.standinGet(U);
        player.holdKey(u, true);
        // Seven held ticks leave no illusion. The eighth makes it a hold, and after release the
        // player stands more than 8 ahead while the illusion takes the old spot at z 0.
        game.tick(7);
        assertTrue(illusions(p).isEmpty());
        game.tick(1);
        player.holdKey(u, false);
        game.tick(3);
        List<FoxRogueIllusionEntity> swapped = illusions(p);
        assertEquals(1, swapped.size());
        assertTrue(p.method_23321() > 8, "the player moved ahead: " + p.method_23321());
        assertEquals(0, swapped.get(0).method_23321(), 1e-6);
    }
}
