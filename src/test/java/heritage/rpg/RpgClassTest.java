/*
 * Tests class choice and the data behind it. A player with no class gets the select screen, the
 * server refuses an unknown class id, and changing class raises locked slot ranks. Server
 * cooldowns appear on the client HUD in seconds, and RPG data is read back after a game restart.
 * Client-side results are read from RpgClientState and from the player's lists of drawn texts and
 * textures.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.client.rpg.RpgClassSelectScreen;
import heritage.client.rpg.RpgClientState;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.net.SetRpgClassPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Drawn;
import standin.Game;

class RpgClassTest extends RpgTestBase {

    private static Drawn drawnText(String text) {
        // Returns the first drawn element whose text equals the string, or fails with every drawn
        // text listed.
        return player.drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn in " + player.drawnTexts()));
    }

    private static boolean drawnTexture(String path) {
        // Compares only the texture path, without its namespace, and skips elements that have no
        // texture.
        return player.drawn().stream().anyMatch(d -> d.texture() != null && d.texture().method_12832().equals(path));
    }

    @Test
    void aPlayerWithNoClassPicksOneOnTheSelectScreen() {
        class_3222 p = asClass("none", 1, 1, 4000, 0);
        // A player with class id none sees the select screen within ten ticks.
        game.tick(10);
        assertInstanceOf(RpgClassSelectScreen.class, player.screen());
        Drawn archer = drawnText(class_2561.method_43471("class.heritage.archer").getString());
        // Clicks one pixel inside the archer label's top-left corner with button 0; four ticks
        // later the screen is closed, server and client both hold archer, and the HUD draws
        // archer's slot 1 icon.
        player.click(archer.x() + 1, archer.y() + 1, 0);
        game.tick(4);
        assertNull(player.screen());
        assertEquals("archer", RpgData.get(p).getClassId());
        assertEquals("archer", RpgClientState.getClassId());
        assertTrue(drawnTexture("textures/gui/skills/archer/skill1.png"), player.drawn().toString());
    }

    @Test
    void onlyTheSixClassIdsAreTakenAndChoosingLiftsLockedRanks() {
        class_3222 p = asClass("valkyrie", 1, 3, 4000, 0);
        // necromancer is not one of the accepted ids, so the class stays valkyrie.
        ClientPlayNetworking.send(new SetRpgClassPayload("necromancer"));
        game.tick(3);
        assertEquals("valkyrie", RpgData.get(p).getClassId());

        // A rank of 0 marks slot 2 as locked; switching to samurai lifts it to 1 while slot 1
        // keeps its rank of 3.
        RpgData.get(p).setSlotRank(2, 0);
        ClientPlayNetworking.send(new SetRpgClassPayload("samurai"));
        game.tick(3);
        PlayerRpgData data = RpgData.get(p);
        assertEquals("samurai", data.getClassId());
        assertEquals(1, data.getSlotRank(2));
        assertEquals(3, data.getSlotRank(1));
        assertEquals("samurai", RpgClientState.getClassId());
        assertEquals(3, RpgClientState.getRankForSlot(1));
        assertTrue(drawnTexture("textures/gui/skills/samurai/skill4.png"));
    }

    @Test
    void cooldownsCountDownOnTheServerAndOnTheHud() {
        class_3222 p = asClass("valkyrie", 1, 1, 4000, 0);
        zombie(4000, 64, 3);
        tap(Y);
        int cooldown = RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH);
        // Between 191 and 200 means the cooldown started at most 200 ticks and has run only a few
        // since the tap.
        assertTrue(cooldown > 190 && cooldown <= 200, "cooldown " + cooldown);
        game.tick(40);
        assertEquals(cooldown - 40, RpgData.get(p).getCooldown(RpgData.A1_CONE_SLASH));
        int shown = RpgClientState.getCooldownForSlot(1);
        // The client copy may differ from the server count by up to 10 ticks.
        assertTrue(Math.abs(shown - (cooldown - 40)) <= 10, "client " + shown);
        // The HUD shows whole seconds rounded up; for example, 155 ticks gives 7.75, shown as 8.
        assertTrue(player.drawnTexts().contains(String.valueOf((int) Math.ceil(shown / 20.0))), player.drawnTexts().toString());
    }

    @Test
    void rpgDataIsReadBackAfterARestart() {
        class_3222 p = asClass("exorcist", 1, 3, 4000, 0);
        PlayerRpgData data = RpgData.get(p);
        data.setSlotRank(4, 5);
        data.setAghanimShardConsumed(true);
        data.setCooldown(RpgData.E4_CLEANSING_WAVE, 300);
        // Changed data is marked dirty before Game.start brings up a new game, whose player must
        // read back the class, ranks, shard flag and 300-tick cooldown.
        RpgData.markDirty(p);
        game = Game.start();
        player = game.player();
        PlayerRpgData back = RpgData.get(player.entity());
        assertEquals("exorcist", back.getClassId());
        assertEquals(3, back.getSlotRank(1));
        assertEquals(5, back.getSlotRank(4));
        assertTrue(back.isAghanimShardConsumed());
        assertEquals(300, back.getCooldown(RpgData.E4_CLEANSING_WAVE));
        // The client learns the class only after some ticks of the new game.
        game.tick(12);
        assertEquals("exorcist", RpgClientState.getClassId());
    }
}
