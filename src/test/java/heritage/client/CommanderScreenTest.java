/*
 * Drives the client through the K key, mouse clicks and held keybindings, then checks the
 * commander, class, skill and talent screens and the two HUDs by what was drawn: text, colour,
 * texture and position. asClass gives the player a known class, slot ranks, talent level and 15/15
 * mana, and syncs all of it to the client before a test reads anything. text and textures look up
 * draw records, and press and click send input and then tick, so the screen has reacted before the
 * next check. Each test sets its player at its own x.
 */
package heritage.client;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.ModEffects;
import heritage.client.rpg.RpgClassSelectScreen;
import heritage.client.rpg.RpgCommanderScreen;
import heritage.client.rpg.RpgSkillTexts;
import heritage.client.rpg.RpgSkillsWheelScreen;
import heritage.client.talents.one.OneTalentScreen;
import heritage.mana.ManaAccess;
import heritage.mana.ManaSync;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.valkyrie.ValkyrieConeSlash;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.talents.one.OneTalentState;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Drawn;

/** The commander screen (K), its class, skills and talent screens, and the ability and mana HUDs, read from what the client drew. */
class CommanderScreenTest extends GameTestBase {
    /** The HUD's ability slots: 20 px icons from 95 px right of the centre of the 960x540 GUI, 2 px above the bottom. */
    private static final int HUD_X = 480 + 95;
    /**
     * 22 is the 20 px icon height plus the 2 px gap, so an icon's top edge is at 518.
     */
    private static final int HUD_Y = 540 - 22;

    /** A survival player of the class with the stars, every slot at the rank, 15/15 mana, no cooldowns, no screen open. */
    private static class_3222 asClass(String classId, int stars, int rank, double x) {
        class_3222 p = resetPlayer(x, 64, 0);
        // Closes any screen left from an earlier test, so the first K press opens the commander
        // instead of acting on that screen.
        player.openScreen(null);
        // Turns off the flag that the creative-upgrade test turns on, so upgrades ask for heads
        // again.
        p.method_31549().field_7477 = false;
        PlayerRpgData data = RpgData.get(p);
        data.setClassId(classId);
        // Every slot gets the same rank, including slots the stars have not opened yet; the wheel
        // still shows those as locked and refuses to upgrade them.
        for (int slot = 1; slot <= 4; slot++) {
            data.setSlotRank(slot, rank);
        }
        // Clears cooldowns from earlier casts so the HUD starts with no countdown text.
        data.getAllCooldowns().clear();
        OneTalentState talents = OneTalentState.get(game.server());
        talents.resetNodes(p);
        // Ten talent levels per star above the first: one star gives level 0, and two stars give
        // level 10, which the commander's level line shows.
        talents.setLevel(p, (stars - 1) * 10);
        talents.sync(p);
        ((ManaAccess) p).heritage$setMaxMana(15);
        ((ManaAccess) p).heritage$setMana(15);
        // Mana and RPG data go to the client separately, and the two ticks let both packets arrive
        // before the screens are read.
        ManaSync.sendTo(p);
        RpgData.sync(p);
        game.tick(2);
        return p;
    }

    /** Lets ticks pass until mana regeneration (every 20th server tick) is more than 15 ticks away. */
    private static void awayFromRegen() {
        // Regeneration falls on ticks that are multiples of 20, so stopping at remainder 2 leaves
        // 18 ticks before the next one. That is enough for a cast and its waiting ticks to show
        // the spent mana unchanged. The loop runs at most 19 ticks.
        while (game.server().method_3780() % 20 != 2) {
            game.tick();
        }
    }

    private static String tr(String key, Object... args) {
        // Resolves the key the same way the screen does, so the assertions follow the current
        // language.
        return class_2561.method_43469(key, args).getString();
    }

    private static Drawn text(String text) {
        // Takes the first record whose text matches exactly; a failure lists every text drawn,
        // which shows what a changed translation became.
        return player.drawn().stream().filter(d -> text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn in " + player.drawnTexts()));
    }

    private static List<Drawn> textures(String path) {
        // Matches the texture path without its namespace and keeps every match, so the list size
        // is how many times that texture was drawn.
        return player.drawn().stream().filter(d -> d.texture() != null && d.texture().method_12832().equals(path)).toList();
    }

    private static void press(int key) {
        // Press and release are separate events; the two ticks let the key open or close its
        // screen before the next check.
        player.key(key, true);
        player.key(key, false);
        game.tick(2);
    }

    private static void click(Drawn d) {
        // Clicks one pixel inside the record's top-left corner; a false result means no widget
        // took the click.
        assertTrue(player.click(d.x() + 1, d.y() + 1, 0), "nothing took the click on " + d);
        game.tick(3);
    }

    /** K, the skills tab, then the skill's icon on the wheel. */
    private static void openSkill(int slot) {
        press(GLFW.GLFW_KEY_K);
        click(text(tr("screen.heritage.rpg.tab.skills")));
        // The wheel draws each skill icon wider than the 20 px HUD copy, so the width filter picks
        // the wheel's icon.
        click(textures("textures/gui/skills/valkyrie/skill" + slot + ".png").stream().filter(d -> d.w() > 20).findFirst().orElseThrow());
    }

    private static int count(class_3222 p, class_1792 item) {
        int n = 0;
        // Adds up the sizes of all matching stacks over every slot, so heads split over several
        // stacks still count.
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 stack = p.method_31548().method_5438(i);
            n += stack.method_31574(item) ? stack.method_7947() : 0;
        }
        return n;
    }

    @Test
    void kOpensTheCommanderAndItsClassSkillsAndTalentScreensOpenAndGoBack() {
        asClass("valkyrie", 2, 1, 6000);
        press(GLFW.GLFW_KEY_K);
        class_437 commander = assertInstanceOf(RpgCommanderScreen.class, player.screen());
        Drawn classLine = text(tr("screen.heritage.rpg.class_line", class_2561.method_43471("class.heritage.valkyrie")));
        // The class line is drawn in opaque black.
        assertEquals(0xFF000000, classLine.color());
        text(tr("screen.heritage.rpg.level_line", 10));
        // Six stars in all: two filled for two stars and four empty.
        assertEquals(2, textures("textures/gui/star_full.png").size());
        assertEquals(4, textures("textures/gui/star_empty.png").size());

        click(text(tr("screen.heritage.rpg.tab.class")));
        assertInstanceOf(RpgClassSelectScreen.class, player.screen());
        text(class_2561.method_43471("class.heritage.fox_rogue").getString());
        press(GLFW.GLFW_KEY_ESCAPE);
        // Escape from a sub-screen returns to the same commander instance, not a new one.
        assertSame(commander, player.screen());

        click(text(tr("screen.heritage.rpg.tab.skills")));
        assertInstanceOf(RpgSkillsWheelScreen.class, player.screen());
        // Slots 1 and 2 are open at two stars and show their rank; slots 3 and 4 show the stars they need.
        assertEquals(2, player.drawn().stream().filter(d -> "1".equals(d.text()) && d.color() == 0xFFFFFFFF).count());
        assertEquals(0xFFFFD84A, text("\u2605").color());
        text("3");
        text("4");
        press(GLFW.GLFW_KEY_ESCAPE);
        assertSame(commander, player.screen());

        click(text(tr("screen.heritage.rpg.tab.talent")));
        assertInstanceOf(OneTalentScreen.class, player.screen());
        text(tr("screen.heritage.one_talent.title"));
        press(GLFW.GLFW_KEY_ESCAPE);
        // Escape from the talent screen closes everything instead of returning to the commander.
        assertNull(player.screen());
    }

    @Test
    void theUpgradeButtonOnTheWheelSpendsTenHeadsForTheNextRank() {
        class_3222 p = asClass("valkyrie", 1, 1, 6050);
        // Twelve heads: the upgrade takes ten, which leaves the two counted afterwards.
        player.give(new class_1799(ModRpgUpgradeItems.PLAYER_HEAD, 12));
        openSkill(1);
        String name = RpgSkillTexts.get("valkyrie", 1).name();
        text(tr("screen.heritage.rpg.skill_level", name, 1, 5));
        String head = new class_1799(ModRpgUpgradeItems.PLAYER_HEAD).method_7964().getString();
        click(text(tr("screen.heritage.rpg.upgrade_with_item", head, 10, 10)));

        // The click raises cone slash from rank 1 to 2.
        assertEquals(2, RpgData.get(p).getRank(RpgData.A1_CONE_SLASH));
        assertEquals(2, count(p, ModRpgUpgradeItems.PLAYER_HEAD));
        text(tr("screen.heritage.rpg.skill_level", name, 2, 5));
        String elite = new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD).method_7964().getString();
        // Rank 2 to 3 asks elite heads, and none are held.
        Drawn next = text(tr("screen.heritage.rpg.upgrade_with_item", elite, 0, 10));
        // The label counts as disabled when its y lies strictly inside a disabled-button texture's
        // vertical span.
        assertTrue(textures("widget/button_disabled").stream().anyMatch(b -> b.y() < next.y() && next.y() < b.y() + b.h()));
    }

    @Test
    void theUpgradeButtonSaysWhatStopsTheUpgradeAndCreativeNeedsNoHeads() {
        // Two stars and every slot at rank 5: slot 3 needs three stars and stays locked, and slot
        // 1 is already at its maximum of 5.
        class_3222 p = asClass("valkyrie", 2, 5, 6100);
        openSkill(3);
        text(tr("screen.heritage.rpg.skill_locked_level", RpgSkillTexts.get("valkyrie", 3).name(), 3));
        Drawn locked = text(tr("screen.heritage.rpg.need_stars", 3));
        // A locked label takes no click; the rank is read after the ticks so a late upgrade would
        // still be caught.
        assertFalse(player.click(locked.x() + 1, locked.y() + 1, 0));
        game.tick(3);
        assertEquals(5, RpgData.get(p).getRank(RpgData.A3_MIGHT));

        press(GLFW.GLFW_KEY_ESCAPE);
        // Escape leaves the skill page for the wheel, where the next icon is clicked.
        click(textures("textures/gui/skills/valkyrie/skill1.png").stream().filter(d -> d.w() > 20).findFirst().orElseThrow());
        text(tr("screen.heritage.rpg.max"));

        // Slot 2 drops to 4 so an upgrade is possible. Creative mode is switched on with no heads
        // in the inventory.
        RpgData.get(p).setRank(RpgData.A2_COUNTER, 4);
        RpgData.sync(p);
        p.method_31549().field_7477 = true;
        press(GLFW.GLFW_KEY_ESCAPE);
        click(textures("textures/gui/skills/valkyrie/skill2.png").stream().filter(d -> d.w() > 20).findFirst().orElseThrow());
        // Only the creative button is clicked, so the rise to 5 comes without any heads.
        click(text(tr("screen.heritage.rpg.upgrade_creative")));
        assertEquals(5, RpgData.get(p).getRank(RpgData.A2_COUNTER));
        // Switches creative off again so later tests need heads.
        p.method_31549().field_7477 = false;
    }

    @Test
    void castingASkillShowsItsCooldownOnTheAbilityHudAndTheSpentManaOnTheManaHud() {
        asClass("valkyrie", 1, 1, 6150);
        awayFromRegen();
        // Holding the binding for one tick and releasing it casts cone slash once; the three ticks
        // bring the cooldown and mana to the client.
        player.holdKey(class_304.standinGet("key.heritage.valkyrie_cone_slash"), true);
        game.tick();
        player.holdKey(class_304.standinGet("key.heritage.valkyrie_cone_slash"), false);
        game.tick(3);

        for (int slot = 1; slot <= 4; slot++) {
            Drawn icon = textures("textures/gui/skills/valkyrie/skill" + slot + ".png").get(0);
            // HUD slots are 24 px apart, a 20 px icon plus 4 px: slot 1 is at 575 and slot 4 at
            // 575 + 72 = 647.
            assertEquals(HUD_X + (slot - 1) * 24, icon.x());
            assertEquals(HUD_Y, icon.y());
        }
        // The cooldown is shown in whole seconds, rounded up from ticks at 20 per second; for
        // example, 90 ticks reads 5.
        Drawn cooldown = text(String.valueOf((int) Math.ceil(ValkyrieConeSlash.getCooldownTicks(1) / 20.0)));
        assertEquals(0xFFFFF2B8, cooldown.color());
        // The number sits inside slot 1's 20 px column and below the icon's top edge.
        assertTrue(cooldown.x() >= HUD_X && cooldown.x() < HUD_X + 20 && cooldown.y() > HUD_Y, cooldown.toString());
        // The mana line reads remaining over maximum, with the cast's cost taken from 15.
        assertEquals(0xFFD8F3FF, text((15 - ValkyrieConeSlash.getManaCost(1)) + " / 15").color());
    }

    @Test
    void theHudsFollowTheClassSilenceLongCooldownsAndThePool() {
        // With class none, no 20 px skill icon is drawn at all.
        class_3222 p = asClass("none", 1, 1, 6200);
        assertTrue(player.drawn().stream().noneMatch(d -> d.texture() != null && d.w() == 20
                && d.texture().method_12832().startsWith("textures/gui/skills/")), player.drawn().toString());

        p = asClass("valkyrie", 1, 1, 6200);
        awayFromRegen();
        p.method_6092(new class_1293(ModEffects.SILENCE, 200));
        // 2000 ticks is 2000 / 20 = 100 s, exactly where the text turns to 99+.
        RpgData.get(p).setCooldown(RpgData.A3_MIGHT, 2000);
        RpgData.sync(p);
        ((ManaAccess) p).heritage$setMana(7.5f);
        ManaSync.sendTo(p);
        game.tick(2);
        // Silence cracks slots 1 and 4 only; a cooldown of 100 s or more reads 99+.
        List<Drawn> cracks = textures("textures/gui/ability_block_crack.png");
        // Cracks sit 2 px left of their icon: 573 for slot 1 and 573 + 72 = 645 for slot 4.
        assertEquals(List.of(HUD_X - 2, HUD_X + 3 * 24 - 2), cracks.stream().map(Drawn::x).toList());
        assertEquals(2, textures("textures/mob_effect/silence.png").size());
        // 99+ falls inside slot 3, between 623 and 647.
        assertTrue(text("99+").x() > HUD_X + 2 * 24 && text("99+").x() < HUD_X + 3 * 24);
        text("7.5 / 15");
        // 7.5 of 15 is half, so 41 of the bar's 82 px are filled.
        assertTrue(player.drawn().stream().anyMatch(d -> d.color() == 0xFF1768AD && d.w() == 41), "half the 82 px bar is filled");
        // Removes silence so it does not carry into later tests with this player.
        p.method_6016(ModEffects.SILENCE);
    }
}
