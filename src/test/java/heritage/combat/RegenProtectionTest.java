/*
 * The file tests three player protections in a running game: healing each second, an effect that
 * strips harmful effects while it is active, and an ability that spares the caster's scoreboard
 * teammates. Class and talent levels set here are cleared after each test so later tests start
 * without them.
 */
package heritage.combat;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.mana.ManaAccess;
import heritage.ModEffects;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentState;
import heritage.talents.TalentTreeTest;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RegenProtectionTest extends GameTestBase {

    @AfterEach
    void noTalentsLeft() {
        TalentTreeTest.clearTalents();
    }

    @Test
    void aHurtPlayerRegeneratesAQuarterHeartASecondPlusTheClassPoints() {
        class_3222 p = DamageModelTest.plainPlayer(5700);
        p.method_6033(10.0F);
        player.ticks(20);
        // 20 ticks make one second, so 10 + 0.25 = 10.25.
        assertEquals(10.25F, p.method_6032(), 1e-3);

        // Four class points bought add 0.05 each; a class is needed for the class branch.
        RpgData.get(p).setClassId("valkyrie");
        OneTalentState st = OneTalentState.get(game.server());
        // Level 3 on node 27 plus level 1 on node 28 are the four class points. The rate becomes
        // 0.25 + 4 × 0.05 = 0.45 per second, so 10 becomes 10.45.
        st.setNodeLevel(p, 27, 3);
        st.setNodeLevel(p, 28, 1);
        p.method_6033(10.0F);
        player.ticks(20);
        assertEquals(10.45F, p.method_6032(), 1e-3);

        // The player is only 0.01 below the maximum, so a full 0.45 step would overshoot and must
        // be capped.
        p.method_6033(p.method_6063() - 0.01F);
        player.ticks(20);
        assertEquals(p.method_6063(), p.method_6032(), 1e-4, "never past max health");
    }

    @Test
    void debuffImmunityClearsHarmfulEffectsWhileItLasts() {
        class_3222 p = DamageModelTest.plainPlayer(5710);
        p.method_6092(new class_1293(ModEffects.DEBUFF_IMMUNITY_ENTRY, 40));
        p.method_6092(new class_1293(class_1294.field_5909, 400));
        p.method_6092(new class_1293(class_1294.field_5904, 400));
        // One tick is enough for the immunity to strip the harmful effect while the beneficial one
        // stays.
        player.ticks(1);
        assertFalse(p.method_6059(class_1294.field_5909));
        assertTrue(p.method_6059(class_1294.field_5904), "beneficial effects stay");
        assertTrue(p.method_6059(ModEffects.DEBUFF_IMMUNITY_ENTRY));
        // 40 more ticks outlast the immunity's 40-tick duration, so a harmful effect applied
        // afterwards is kept.
        player.ticks(40);
        p.method_6092(new class_1293(class_1294.field_5909, 400));
        player.ticks(1);
        assertTrue(p.method_6059(class_1294.field_5909), "after it ends harmful effects stay");
    }

    @Test
    void anAbilityLeavesTeammatesUnharmed() {
        class_3222 p = DamageModelTest.plainPlayer(5720);
        RpgData.setClass(p, "valkyrie");
        player.openScreen(null);
        player.ticks(1);
        // A zero cooldown and full mana let the ability fire at once on the key press.
        RpgData.get(p).setCooldown("heritage:valkyrie_cone_slash", 0);
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        p.method_5808(5720, 64, 0, -90F, 0F);
        class_1642 ally = DamageModelTest.zombie(p, 5722);
        // Ally and foe stand at the same x, 0.6 on either side in z, so only team membership
        // should set them apart.
        ally.method_5814(5722, 64, 0.6);
        class_1642 foe = DamageModelTest.zombie(p, 5722);
        foe.method_5814(5722, 64, -0.6);
        class_269 scoreboard = p.method_51469().method_14170();
        class_268 team = scoreboard.method_1153("t15_allies");
        // The test works whether or not the team already exists in this world.
        if (team == null) team = scoreboard.method_1171("t15_allies");
        scoreboard.method_1172(p.method_7334().getName(), team);
        scoreboard.method_1172(ally.method_5845(), team);
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        // The player leaves the team before the assertions, so a failing check cannot leave it on
        // the team for later tests.
        scoreboard.method_1157(p.method_7334().getName(), team);
        assertTrue(foe.method_6032() < foe.method_6063(), "the cone slash hit the foe");
        assertEquals(ally.method_6063(), ally.method_6032(), "and spared the teammate");
    }
}
