/*
 * Tests archer abilities through RpgTestBase. asClass sets up the player as a class at a star
 * level, tap(Y) or tap(U) triggers an ability, and game.tick advances the server. Effects and
 * health on class_1642 dummies then show what happened. shoot builds an arrow by hand just ahead
 * of the player, aimed along +z, so arrow-triggered passives are tested without drawing a bow.
 * Tests call asClass again to start over at another star level, and mana and cooldown checks read
 * per-player values through mana and RpgData.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.rpg.abilities.archer.ArcherPhantomVeilAbility;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class ArcherTest extends RpgTestBase {

    /** An arrow from the player flying +z into whatever stands ahead. */
    private static void shoot(class_3222 p) {
        // The arrow gets the player as owner and two item stacks. It is placed 1.2 above the
        // player's y and one block ahead on z, then method_7485 sends it along (0, 0, 1) at 2 with
        // 0 as its last argument.
        class_1667 arrow = new class_1667(p.method_73183(), p, new class_1799(class_1802.field_8107), new class_1799(class_1802.field_8102));
        arrow.method_5814(p.method_23317(), p.method_23318() + 1.2, p.method_23321() + 1);
        arrow.method_7485(0, 0, 1, 2f, 0f);
        p.method_73183().method_8649(arrow);
    }

    @Test
    void markedZoneSlowsAtOnceAndStrikesASecondLater() {
        class_3222 p = asClass("archer", 1, 1, 4500, 0);
        // looked is straight ahead at z 8, inside is 3 blocks aside and outside is 5, so the
        // zone's edge lies between 3 and 5 blocks from its center.
        class_1642 looked = dummy(4500, 64, 8);
        class_1642 inside = dummy(4503, 64, 8);
        class_1642 outside = dummy(4505, 64, 8);
        tap(Y);
        assertTrue(looked.method_6059(ModEffects.ARCHER_SLOW_25));
        assertTrue(inside.method_6059(ModEffects.ARCHER_SLOW_25));
        assertFalse(outside.method_6059(ModEffects.ARCHER_SLOW_25));
        // The tap itself does no damage; the 0.95 delta accepts mana from about 4.05 to 5.95.
        assertEquals(looked.method_6063(), looked.method_6032());
        assertEquals(5f, mana(p), 0.95f);
        // After 18 more ticks both dummies in the zone have been struck, and outside is still
        // untouched.
        game.tick(18);
        assertTrue(looked.method_6032() < looked.method_6063());
        assertTrue(inside.method_6032() < inside.method_6063());
        assertEquals(outside.method_6063(), outside.method_6032());
    }

    /** The magic damage the after-hit adds to an arrow hit, at these stars. */
    private static float afterHit(int stars) {
        class_3222 p = asClass("archer", stars, 1, 4500, 0);
        class_1642 target = dummy(4500, 64, 4);
        // settle() and seed 7 on the player's random before each shot, so every star level fires
        // the same shot.
        settle();
        p.method_59922().method_43052(7);
        shoot(p);
        // 4 ticks let the arrow land; the after-hit is whatever health is lost over the next 8
        // ticks, so 0 means no after-hit.
        game.tick(4);
        float afterArrow = target.method_6032();
        assertTrue(afterArrow < target.method_6063(), "the arrow hit");
        game.tick(8);
        if (stars >= 2) assertTrue(target.method_6059(ModEffects.ARCHER_SLOW_13));
        return afterArrow - target.method_6032();
    }

    @Test
    void afterHitArrowsFromTwoStarsAndTheSkillDamagePassiveFromThree() {
        assertEquals(0f, afterHit(1));
        float twoStars = afterHit(2);
        assertTrue(twoStars > 0f);
        // Three stars must give 10% more than two, within 0.02: 2.0 at two stars expects 2.2.
        assertEquals(twoStars * 1.10f, afterHit(3), 0.02f);
    }

    @Test
    void phantomVeilHidesAndSpeedsUntilAttackUseOrBlockAsTheCallbacksSay() {
        class_3222 p = asClass("archer", 4, 1, 4500, 0);
        // The speed part of the veil is checked by looking up a modifier with this id on
        // field_23719.
        class_2960 speed = class_2960.method_60655("heritage", "archer_phantom_veil_speed");
        tap(U);
        assertTrue(p.method_6059(ModEffects.ARCHER_FULL_INVIS));
        assertNotNull(p.method_5996(class_5134.field_23719).method_6199(speed));
        assertEquals(3f, mana(p), 0.95f);
        // After one tap, mana sits around 3 and the cooldown is above 390.
        assertTrue(RpgData.get(p).getCooldown("heritage:archer_phantom_veil") > 390);

        // Using an empty main hand must not end the veil; using a block, next, must.
        player.useItem(class_1268.field_5808);
        assertTrue(ArcherPhantomVeilAbility.isActive(p), "an empty hand keeps the veil");
        class_2338 dirt = new class_2338(4500, 63, 2);
        // A block is placed one level below the player and used from its top face.
        p.method_73183().method_8652(dirt, class_2246.field_10566.method_9564(), 3);
        player.useBlock(dirt, class_2350.field_11036, class_1268.field_5808);
        assertFalse(ArcherPhantomVeilAbility.isActive(p));
        assertFalse(p.method_6059(ModEffects.ARCHER_FULL_INVIS));
        assertNull(p.method_5996(class_5134.field_23719).method_6199(speed));

        // Each breaker gets a fresh 4-star archer and a new veil, so one breaker's result cannot
        // carry into the next.
        for (Runnable breaker : new Runnable[] {
                () -> player.attack(dummy(4500, 64, 1.5)),
                // a bare-handed menu block: the callback lets it pass, but the accepted block action breaks the veil
                () -> {
                    class_2338 table = new class_2338(4500, 64, 2);
                    p.method_73183().method_8652(table, class_2246.field_10485.method_9564(), 3);
                    player.useBlock(table, class_2350.field_11036, class_1268.field_5808);
                    player.openScreen(null);
                },
                () -> {
                    // Equips class_1802.field_8107, the item shoot passes as its first stack, and
                    // uses it.
                    player.equip(class_1304.field_6173, new class_1799(class_1802.field_8107));
                    player.useItem(class_1268.field_5808);
                }}) {
            asClass("archer", 4, 1, 4500, 0);
            tap(U);
            assertTrue(ArcherPhantomVeilAbility.isActive(p));
            breaker.run();
            assertFalse(ArcherPhantomVeilAbility.isActive(p));
        }
    }

    @Test
    void theScepterVolleySplashesAroundTheHitOncePerCooldown() {
        class_3222 p = asClass("archer", 6, 1, 4500, 0);
        // The unlock turns the volley on for this test. A dummy at z 4 takes the arrow, and near,
        // 2.5 blocks aside, must be hurt by the splash.
        RpgData.get(p).setConeSlashUpgradeUnlocked(true);
        dummy(4500, 64, 4);
        class_1642 near = dummy(4502.5, 64, 4);
        shoot(p);
        game.tick(4);
        assertTrue(near.method_6032() < near.method_6063());
        // The cooldown is above 90 right after the splash. After settle() a second shot must leave
        // near's health unchanged over 12 ticks.
        assertTrue(RpgData.get(p).getCooldown("heritage:archer_scepter_volley_passive") > 90);
        settle();
        float nearHealth = near.method_6032();
        shoot(p);
        game.tick(12);
        assertEquals(nearHealth, near.method_6032());
    }
}
