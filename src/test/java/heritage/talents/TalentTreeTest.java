/*
 * Tests the talent tree in two ways: through the client screen, and by sending the upgrade and
 * capstone payloads straight to the server. Each test then reads the server's OneTalentState and
 * the client mirror OneTalentClientState. freshTalents makes the player a valkyrie, closes any
 * screen and zeroes nodes and all three point pools through clearTalents. The @AfterEach hook runs
 * clearTalents again, so levels one test sets do not reach the next. The restart test assigns new
 * game and player values, so every test after it runs against the restarted game.
 */
package heritage.talents;

import static org.junit.jupiter.api.Assertions.*;

import heritage.client.talents.one.OneTalentScreen;
import heritage.GameTestBase;
import heritage.rpg.RpgData;
import heritage.talents.one.network.OneTalentSelectCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentSelectClassSkillCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentUpgradeC2SPayload;
import heritage.talents.one.OneTalentClientState;
import heritage.talents.one.OneTalentState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Drawn;
import standin.Game;

public class TalentTreeTest extends GameTestBase {

    /** A valkyrie (attack side of the class branch) with no nodes and no points. */
    public static OneTalentState freshTalents(class_3222 p) {
        // The valkyrie class matters later: node 37 and capstone 46 sit on the skill side, which
        // the tests expect a valkyrie to be refused.
        RpgData.setClass(p, "valkyrie");
        // Closing the screen here keeps a screen left open from taking the key presses and clicks
        // the tests send next.
        player.openScreen(null);
        OneTalentState st = clearTalents();
        player.ticks(2);
        return st;
    }

    /** No nodes and no points, so no talent reaches the tests that run after. */
    public static OneTalentState clearTalents() {
        // The state is fetched from the current server on every call, so after the restart test
        // swaps the game, cleanup still clears the new game's state and not the old one.
        OneTalentState st = OneTalentState.get(game.server());
        class_3222 p = player.entity();
        st.resetNodes(p);
        st.setPvpPoints(p, 0);
        st.setPvePoints(p, 0);
        st.setClassPoints(p, 0);
        return st;
    }

    @AfterEach
    void noTalentsLeft() {
        clearTalents();
    }

    private static void send(class_8710 payload) {
        ClientPlayNetworking.send(payload);
        player.ticks(3);
    }

    /**
     * Matches the exact drawn text and takes the first element found; the failure message lists
     * every drawn text to show what the frame held instead.
     */
    private static Drawn drawn(String text) {
        return player.drawn().stream().filter(d -> text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn in " + player.drawnTexts()));
    }

    @Test
    void spendingAPointFromTheTreeScreenRaisesTheNode() {
        class_3222 p = resetPlayer(5000, 64, 0);
        OneTalentState st = freshTalents(p);
        player.command("heritage_talent_points 1 pvp");
        // A press and a release of K open the screen that carries the tabs; the talent tab is then
        // found by its translated label.
        player.key(GLFW.GLFW_KEY_K, true);
        player.key(GLFW.GLFW_KEY_K, false);
        player.ticks(2);
        Drawn tab = drawn(class_2561.method_43471("screen.heritage.rpg.tab.talent").getString());
        // Clicking one pixel inside the label's top-left corner lands on the tab itself.
        player.click(tab.x() + 1, tab.y() + 1, 0);
        player.ticks(3);
        assertInstanceOf(OneTalentScreen.class, player.screen());
        // The screen asked for a sync on opening: it shows the point the server holds.
        assertEquals(1, OneTalentClientState.getPvpPoints());
        // The node drawn as "I" is the one checked as node 0 below; selecting it brings up the
        // upgrade button that spends the point.
        Drawn node = drawn("I");
        player.click(node.x() + 3, node.y() + 4, 0);
        player.ticks(1);
        Drawn upgrade = drawn(class_2561.method_43471("screen.heritage.one_talent.upgrade").getString());
        player.click(upgrade.x() + 2, upgrade.y() + 2, 0);
        player.ticks(3);
        assertEquals(1, st.getNodeLevel(p, 0));
        assertEquals(0, st.getPvpPoints(p));
        assertTrue(player.drawnTexts().contains("1/3"), player.drawnTexts().toString());
        // Escape closes the talent screen so it is not still open when the next test starts.
        player.key(GLFW.GLFW_KEY_ESCAPE, true);
        player.key(GLFW.GLFW_KEY_ESCAPE, false);
    }

    @Test
    void serverRaisesANodeOnlyWithPointsPrerequisitesAndTheRightClass() {
        class_3222 p = resetPlayer(5010, 64, 0);
        OneTalentState st = freshTalents(p);
        // With zero points of every kind, the upgrade is refused.
        send(new OneTalentUpgradeC2SPayload(0));
        assertEquals(0, st.getNodeLevel(p, 0), "no points");
        st.setPvpPoints(p, 5);
        // Node 3 stays locked until node 1 is learned, and the refusal takes no points, so all
        // five remain.
        send(new OneTalentUpgradeC2SPayload(3));
        assertEquals(0, st.getNodeLevel(p, 3), "node 3 needs node 1");
        assertEquals(5, st.getPvpPoints(p));
        // Four requests hit a cap of three, so only three points are spent: 5 - 3 = 2 remain.
        for (int i = 0; i < 4; i++) send(new OneTalentUpgradeC2SPayload(0));
        assertEquals(3, st.getNodeLevel(p, 0), "capped at its maximum");
        assertEquals(2, st.getPvpPoints(p));
        // Node 13 is on the PvE side; two unspent PvP points do not pay for it.
        send(new OneTalentUpgradeC2SPayload(13));
        assertEquals(0, st.getNodeLevel(p, 13), "PvE nodes take PvE points");
        st.setPvePoints(p, 1);
        send(new OneTalentUpgradeC2SPayload(13));
        assertEquals(1, st.getNodeLevel(p, 13));
        assertEquals(2, st.getPvpPoints(p));
        st.setClassPoints(p, 2);
        // Node 37 is on the skill side, so the request is refused even though two class points are
        // available.
        send(new OneTalentUpgradeC2SPayload(37));
        assertEquals(0, st.getNodeLevel(p, 37), "a valkyrie cannot take the skill side");
        // Learning node 27 takes one class point and also sets its pair, node 37, to the same
        // level.
        send(new OneTalentUpgradeC2SPayload(27));
        assertEquals(1, st.getNodeLevel(p, 27));
        assertEquals(1, st.getNodeLevel(p, 37), "the paired class node shares the level");
        assertEquals(1, st.getClassPoints(p));
        // Level 5 = 3 (node 0) + 1 (node 13) + 1 (the 27/37 pair counted once, not twice).
        assertEquals(5, st.getLevel(p), "each class pair counts once");
        assertEquals(1, OneTalentClientState.getNodeLevel(27), "the client got the sync");
    }

    @Test
    void pveNodeSixteenCanBeBoughtAfterNodeFifteen() {
        class_3222 p = resetPlayer(5040, 64, 0);
        OneTalentState st = freshTalents(p);
        // Nodes 13 to 15 are set directly to meet node 16's prerequisite chain without spending
        // points, so the single PvE point pays only for node 16.
        for (int id = 13; id <= 15; id++) st.setNodeLevel(p, id, 1);
        st.setPvePoints(p, 1);
        send(new OneTalentUpgradeC2SPayload(16));
        assertEquals(1, st.getNodeLevel(p, 16));
        assertEquals(0, st.getPvePoints(p));
    }

    @Test
    void capstonesNeedTheirBranchAndSwitchingTheChoiceCostsAPoint() {
        class_3222 p = resetPlayer(5020, 64, 0);
        OneTalentState st = freshTalents(p);
        for (int i = 0; i < 12; i++) st.setNodeLevel(p, i, i < 11 ? 2 : 1);
        st.setPvpPoints(p, 3);
        send(new OneTalentUpgradeC2SPayload(12));
        assertEquals(0, st.getNodeLevel(p, 12), "23 red levels are one short");
        st.setNodeLevel(p, 11, 2);
        send(new OneTalentUpgradeC2SPayload(12));
        assertEquals(1, st.getNodeLevel(p, 12));
        assertEquals(1, st.getPvpPoints(p), "the capstone costs two");
        // The first bonus choice costs nothing, so the PvP points stay at 1.
        send(new OneTalentSelectCapstoneBonusC2SPayload(1));
        assertEquals(1, st.getSelectedCapstoneBonus(p));
        assertEquals(1, st.getPvpPoints(p), "the first choice is free");
        send(new OneTalentSelectCapstoneBonusC2SPayload(4));
        send(new OneTalentSelectCapstoneBonusC2SPayload(3));
        assertEquals(3, st.getSelectedCapstoneBonus(p));
        assertEquals(0, st.getPvpPoints(p));
        send(new OneTalentSelectCapstoneBonusC2SPayload(2));
        assertEquals(3, st.getSelectedCapstoneBonus(p), "no point left to switch");
        assertEquals(3, OneTalentClientState.getSelectedCapstoneBonus());

        // Class capstone: nodes 27..35 at least 1 and 14 levels in all.
        for (int id = 27; id < 36; id++) st.setNodeLevel(p, id, 3);
        st.setClassPoints(p, 2);
        // Choosing a bonus for capstone 36 before learning it changes nothing.
        send(new OneTalentSelectClassSkillCapstoneBonusC2SPayload(36, 2));
        assertEquals(0, st.getSelectedClassAttackCapstoneBonus(p), "not learned yet");
        send(new OneTalentUpgradeC2SPayload(36));
        // Node 46 is the skill-side capstone, so the choice is refused for a valkyrie.
        send(new OneTalentSelectClassSkillCapstoneBonusC2SPayload(46, 2));
        assertEquals(0, st.getSelectedClassSkillCapstoneBonus(p), "the skill side is not a valkyrie's");
        // Between learning node 36 and making this first choice, the class points go from two to
        // none.
        send(new OneTalentSelectClassSkillCapstoneBonusC2SPayload(36, 2));
        assertEquals(2, st.getSelectedClassAttackCapstoneBonus(p));
        assertEquals(0, st.getClassPoints(p));
    }

    @Test
    void talentStateIsReadBackAfterARestart() {
        class_3222 p = resetPlayer(5030, 64, 0);
        OneTalentState st = freshTalents(p);
        st.setNodeLevel(p, 0, 2);
        st.setNodeLevel(p, 28, 1);
        for (int i = 0; i < 12; i++) st.setNodeLevel(p, i, 2);
        st.setPvpPoints(p, 2);
        // Calls the state directly rather than sending a payload; true means capstone 12 was
        // learned, which costs the two PvP points set just above.
        assertTrue(st.upgradeNode(p, 12));
        st.setSelectedCapstoneBonus(p, 2);
        st.setPvePoints(p, 7);
        st.addPveExperience(p, 450);
        st.addClassExperience(p, 12.5F);
        // A snapshot is taken before the restart so the loaded state can be compared value by
        // value.
        int[] nodes = st.copyNodeLevels(p);
        int pve = st.getPvePoints(p), pveXp = st.getPveExperience(p), next = st.getRequiredPveExperienceForNextPoint(p);
        float classXp = st.getClassExperience(p);

        game = Game.start();
        player = game.player();
        class_3222 again = player.entity();
        OneTalentState loaded = OneTalentState.get(game.server());
        assertNotSame(st, loaded);
        assertArrayEquals(nodes, loaded.copyNodeLevels(again));
        assertEquals(1, loaded.getNodeLevel(again, 38), "the pair is kept");
        assertEquals(2, loaded.getSelectedCapstoneBonus(again));
        assertEquals(pve, loaded.getPvePoints(again));
        assertEquals(pveXp, loaded.getPveExperience(again));
        assertEquals(next, loaded.getRequiredPveExperienceForNextPoint(again));
        assertEquals(classXp, loaded.getClassExperience(again));
        // Level 26 = 12 nodes × 2 + 1 (capstone 12) + 1 (the 28/38 pair counted once).
        assertEquals(26, loaded.getLevel(again));
        // Two ticks give the sync sent to the joining player time to reach the client mirror.
        player.ticks(2);
        assertEquals(2, OneTalentClientState.getNodeLevel(0), "the joining player got a sync");
    }
}
