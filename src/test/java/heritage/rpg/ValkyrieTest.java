/*
 * Drives a valkyrie player through its abilities at different star counts and checks the effect on
 * nearby zombies and on the player's own attributes, mana and cooldowns. Every asClass call acts
 * on one shared player, so a later call changes the player an earlier call returned; the star
 * count is its second argument. Abilities fire through tap with a key, and time passes through
 * game.tick. The armor test sets a base value and restores it in a finally block, so the shared
 * player carries nothing into later tests.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.rpg.abilities.valkyrie.ValkyrieBlessingAbility;
import heritage.rpg.combat.HeritageDamageSystem;

import net.minecraft.class_1282;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class ValkyrieTest extends RpgTestBase {

    @Test
    void coneSlashHitsOnlyTheConeInFront() {
        // The player stands at x 4300, z 0. front sits at z 3 and behind at z -3; tooFar is at z 7
        // and wide is at z 3 but 3 to the side. That leaves only front both within the cone's
        // reach and inside its angle.
        class_3222 p = asClass("valkyrie", 1, 1, 4300, 0);
        class_1642 front = zombie(4300, 64, 3);
        class_1642 behind = zombie(4300, 64, -3);
        class_1642 tooFar = zombie(4300, 64, 7);
        class_1642 wide = zombie(4303, 64, 3);
        tap(Y);
        assertTrue(front.method_6032() < front.method_6063());
        assertTrue(front.method_6059(ModEffects.VALKYRIE_CONE_SLASH_SLOW));
        for (class_1642 spared : new class_1642[] {behind, tooFar, wide}) {
            assertEquals(spared.method_6063(), spared.method_6032());
        }
        // Mana must end within 0.95 of 6 and the cone slash cooldown must sit above 190 ticks, so
        // the cast spent both.
        assertEquals(6f, mana(p), 0.95f);
        assertTrue(RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH) > 190);
    }

    /**
     * Lets a zombie 1.5 blocks away hit the player for 2 eight times and reports whether the
     * zombie lost any health, which here only a counter strike can cause. Seeding the player's
     * dice with 13 makes the counter rolls repeat on each run, so the star comparison doesn't hang
     * on luck.
     */
    private static boolean counteredFromEightHits(int stars) {
        class_3222 p = asClass("valkyrie", stars, 5, 4300, 0);
        class_1642 attacker = zombie(4300, 64, 1.5);
        p.method_59922().method_43052(13);
        class_3218 world = (class_3218) p.method_73183();
        for (int i = 0; i < 8; i++) {
            // Refilling health before each hit keeps the player alive through all eight.
            p.method_6033(p.method_6063());
            p.method_64397(world, world.method_48963().method_48812(attacker), 2f);
            game.tick(11);
        }
        return attacker.method_6032() < attacker.method_6063();
    }

    @Test
    void counterStrikesBackOnlyFromTwoStars() {
        // Same seed and same eight hits: two stars must counter at least once, and one star never.
        assertTrue(counteredFromEightHits(2));
        assertFalse(counteredFromEightHits(1));
    }

    @Test
    void mightRaisesMeleeArmorAndToughnessFromThreeStars() {
        class_3222 p = asClass("valkyrie", 2, 3, 4300, 0);
        class_1324 armor = p.method_5996(class_5134.field_23724);
        class_2960 melee = class_2960.method_60655("heritage", "valkyrie_melee_passive");
        // A base armor of 10 makes the passive's change readable as 10 going to 11.
        armor.method_6192(10);
        try {
            game.tick();
            // At two stars neither the melee modifier nor the armor change is present.
            assertNull(p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(melee));
            assertEquals(10, armor.method_6194(), 1e-6);
            asClass("valkyrie", 3, 3, 4300, 0);
            // The melee modifier is in place right after the class is set at three stars, while
            // the armor only moves after the ticks that follow.
            assertEquals(0.10, p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(melee).comp_2449(), 1e-6);
            game.tick(5);
            assertEquals(11, armor.method_6194(), 1e-6);
            // Switching to another class must take the armor back to 10.
            asClass("archer", 3, 3, 4300, 0);
            assertEquals(10, armor.method_6194(), 1e-6);
        } finally {
            // Restores base armor to 0 even when an assertion failed, since the player is shared.
            armor.method_6192(0);
        }
    }

    @Test
    void blessingGivesRageForItsDurationFromFourStars() {
        class_3222 p = asClass("valkyrie", 3, 1, 4300, 0);
        class_2960 rage = class_2960.method_60655("heritage", "valkyrie_rage_melee_weapon_damage");
        // At three stars the key does nothing: no cooldown starts and no effect appears.
        tap(U);
        assertEquals(0, RpgData.get(p).getCooldown(RpgData.A4_BLESSING));
        assertFalse(p.method_6059(ModEffects.VALKYRIE_IMMORTAL_LEGION));

        asClass("valkyrie", 4, 1, 4300, 0);
        tap(U);
        // At four stars the cast starts a cooldown above 390 ticks and spends about all of the
        // mana.
        assertTrue(RpgData.get(p).getCooldown(RpgData.A4_BLESSING) > 390);
        assertEquals(0f, mana(p), 0.95f);
        assertTrue(p.method_6059(ModEffects.VALKYRIE_IMMORTAL_LEGION));
        // Rage adds modifiers to both melee and ranged weapon damage; the ranged one is 0.10.
        assertNotNull(p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(rage));
        assertEquals(0.10, p.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE).method_6199(class_2960.method_60655("heritage", "valkyrie_rage_ranged_weapon_damage")).comp_2449(), 1e-6);
        // The raw magic amount found for a wanted final damage counts Rage's damage resistance too.
        class_1282 magic = p.method_51469().method_48963().method_48831();
        float raw = HeritageDamageSystem.findRawAmountForFinalDamage(p, magic, 6.0F, 6.0F);
        assertEquals(6.0F, HeritageDamageSystem.estimateFinalDamageAfterRpgDefenses(p, magic, raw), 1e-4);
        // Two ticks past the rage duration, both the modifier and the effect must be gone.
        game.tick(ValkyrieBlessingAbility.RAGE_DURATION_TICKS + 2);
        assertNull(p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(rage));
        assertFalse(p.method_6059(ModEffects.VALKYRIE_IMMORTAL_LEGION));
    }
}
