/*
 * Tests the rules shared by class skills: mana is spent, or the cast is refused when short, and a
 * ray or curse that finds no target gives its mana back. Mana regenerates once each 20 ticks and
 * shows on the HUD, silence, fear and stun block actives with a message, and exhaustion strips
 * passive modifiers while actives still cast. Advancements follow upgrades, opening the wheel
 * screen and casting. Each test starts from asClass, and the advancement test first starts a fresh
 * game so none of its advancements are already earned.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.client.rpg.RpgSkillsWheelScreen;
import heritage.mana.ManaAccess;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.rpg.net.UpgradeSkillPayload;
import heritage.talents.one.OneTalentState;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

import org.junit.jupiter.api.Test;

import standin.Game;

class RpgManaAndBlockTest extends RpgTestBase {

    @Test
    void aSkillSpendsItsManaAndIsRefusedWithoutEnough() {
        class_3222 p = asClass("valkyrie", 1, 1, 4200, 0);
        tap(Y);
        // 15 down to 6 puts the cone slash at 9 mana.
        assertEquals(6f, mana(p), 0.95f);
        // With cooldowns cleared, only mana can hold back the second tap.
        RpgData.get(p).getAllCooldowns().clear();
        ((ManaAccess) p).heritage$setMana(8);
        tap(Y);
        assertEquals(0, RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH));
        // 8 is below the cost of 9, so no cooldown starts and mana stays at 8, plus at most one
        // regeneration step under 1.
        assertTrue(mana(p) >= 8f && mana(p) < 9f);
    }

    @Test
    void aRayOrACurseWithNoTargetGivesItsManaBack() {
        class_3222 p = asClass("healer", 1, 1, 4200, 0);
        ((ManaAccess) p).heritage$setMana(12);
        tap(Y);
        // 12 covers the ray, yet with no enemy in sight no cooldown starts and mana comes back to
        // 12.
        assertEquals(0, RpgData.get(p).getCooldown("heritage:healer_restoration_ray"));
        assertTrue(mana(p) >= 12f && mana(p) < 13f, "mana " + mana(p));
        // Three class points raise max mana to 19.5, enough for the curse's 17; four stars open it.
        OneTalentState.get(game.server()).setNodeLevel(p, 27, 3);
        setStars(p, 4);
        settle();
        ((ManaAccess) p).heritage$setMana(19.5f);
        tap(U);
        assertEquals(0, RpgData.get(p).getCooldown("heritage:healer_shadow"));
        // Exact equality holds: 19.5 is the max, so regeneration cannot raise it, and a full
        // refund is needed to return to it.
        assertEquals(19.5f, mana(p));
    }

    @Test
    void manaRegeneratesEachSecondAndTheHudShowsIt() {
        class_3222 p = asClass("valkyrie", 1, 1, 4200, 0);
        while (game.server().method_3780() % 20 != 1) game.tick();
        ((ManaAccess) p).heritage$setMana(0);
        game.tick(19);
        assertEquals(0f, mana(p));
        game.tick();
        assertEquals(0.9f, mana(p), 1e-4f);
        game.tick();
        // The HUD shows mana with one decimal against the max of 15, one tick after the server
        // value changes.
        assertTrue(player.drawnTexts().contains("0.9 / 15"), player.drawnTexts().toString());
        game.tick(20);
        // Another 20 ticks add a second 0.9 step, giving 1.8.
        assertEquals(1.8f, mana(p), 1e-4f);
    }

    @Test
    void silenceFearAndStunBlockClassActivesWithTheMessage() {
        String blocked = class_2561.method_43471("message.heritage.rpg.class_abilities_blocked").getString();
        // Each effect in turn on a freshly reset four-star valkyrie, so both the Y and U actives
        // are open.
        for (class_6880<class_1291> effect : List.of(ModEffects.SILENCE, ModEffects.EXORCIST_FEAR, ModEffects.NECROTIC_STUN_ENTRY)) {
            class_3222 p = asClass("valkyrie", 4, 1, 4200, 0);
            // 200 ticks is long enough to last through both taps.
            p.method_6092(new class_1293(effect, 200));
            int seen = p.standinMessages().size();
            tap(Y);
            tap(U);
            assertEquals(0, RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH));
            assertEquals(0, RpgData.get(p).getCooldown(RpgData.A4_BLESSING));
            // Mana within 1 of the full 15 shows that neither cost was paid.
            assertEquals(15f, mana(p), 1f);
            // Counting only messages added since the effect, exactly two blocked messages must
            // appear, one per tap.
            assertEquals(2, p.standinMessages().subList(seen, p.standinMessages().size()).stream().filter(m -> m.getString().equals(blocked)).count());
        }
    }

    @Test
    void exhaustionBlocksPassivesButNotActives() {
        class_3222 p = asClass("valkyrie", 3, 1, 4200, 0);
        class_2960 might = class_2960.method_60655("heritage", "valkyrie_melee_passive");
        // At three stars the valkyrie melee passive adds a modifier under this id.
        assertNotNull(p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(might));
        p.method_6092(new class_1293(ModEffects.EXHAUSTION, 200));
        game.tick();
        assertNull(p.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE).method_6199(might));
        // The same id must be gone from the second attribute as well.
        assertNull(p.method_5996(class_5134.field_23724).method_6199(might));
        tap(Y);
        // The active still casts and starts its cooldown.
        assertTrue(RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH) > 0);
    }

    private static boolean done(class_2960 id) {
        // True when the advancement with this id, looked up on the server, is completed for the
        // local player.
        return player.entity().method_14236().standinIsDone(game.server().method_3851().method_12896(id));
    }

    @Test
    void rpgAdvancementsAreGrantedOnTheEventsTheyWatch() {
        game = Game.start();
        player = game.player();
        // Every slot at rank 5, then slot 4 lowered to 4, so that one upgrade brings all four
        // slots to 5.
        class_3222 p = asClass("valkyrie", 4, 5, 4200, 0);
        RpgData.get(p).setSlotRank(4, 4);
        assertFalse(done(RpgAdvancements.FIRST_SKILL_UPGRADE));
        player.give(new class_1799(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD, 10));
        // The single upgrade of slot 4, paid from ten legendary heads, grants the first-upgrade,
        // any-skill-at-5 and all-skills-at-5 advancements.
        ClientPlayNetworking.send(new UpgradeSkillPayload(4));
        game.tick(3);
        assertTrue(done(RpgAdvancements.FIRST_SKILL_UPGRADE));
        assertTrue(done(RpgAdvancements.UPGRADE_ANY_SKILL_TO_5));
        assertTrue(done(RpgAdvancements.UPGRADE_ALL_SKILLS_TO_5));

        // The shard flag is set directly; the open-screen, unlock and shard advancements are then
        // checked after the wheel screen has been open for three ticks.
        RpgData.get(p).setAghanimShardConsumed(true);
        assertFalse(done(RpgAdvancements.OPEN_UPGRADE_SCREEN));
        assertFalse(done(RpgAdvancements.ACTIVATE_AGHANIM_SHARD));
        player.openScreen(new RpgSkillsWheelScreen());
        game.tick(3);
        player.openScreen(null);
        assertTrue(done(RpgAdvancements.OPEN_UPGRADE_SCREEN));
        assertTrue(done(RpgAdvancements.UNLOCK_SECOND_ABILITY));
        assertTrue(done(RpgAdvancements.UNLOCK_THIRD_ABILITY));
        assertTrue(done(RpgAdvancements.ACTIVATE_AGHANIM_SHARD));

        assertFalse(done(RpgAdvancements.ACTIVATE_FIRST_ABILITY));
        assertFalse(done(RpgAdvancements.ACTIVATE_FOURTH_ABILITY));
        p.method_31549().field_7477 = true;
        // Both taps are made with the ability flag set, and they grant the first- and
        // fourth-ability advancements.
        tap(Y);
        tap(U);
        assertTrue(done(RpgAdvancements.ACTIVATE_FIRST_ABILITY));
        assertTrue(done(RpgAdvancements.ACTIVATE_FOURTH_ABILITY));
        p.method_31549().field_7477 = false;
    }
}
