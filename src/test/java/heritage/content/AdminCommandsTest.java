/*
 * The mod's admin commands are run as the test player, and the tests check both their chat output
 * and the stored progress they change. Operator status, talent pools and the mob scaling
 * multipliers are shared server state. Each test therefore puts back what it alters: the operator
 * entry in a finally block, and the multipliers reset to 1 after a restart.
 */
package heritage.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.GameTestBase;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentState;

import java.util.List;

import net.minecraft.class_11560;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Game;

class AdminCommandsTest extends GameTestBase {

    private static OneTalentState talents() {
        return OneTalentState.get(game.server());
    }

    /** /heritage_full_progress maxes the caller's ranks and talents, and only for an operator. */
    @Test
    void fullProgressForOperatorsOnly() {
        class_3222 self = resetPlayer(1200.5, 64, 0.5);
        // Rank 0 in slot 4 gives a known start, so a later 5 shows the command's effect.
        RpgData.get(self).setSlotRank(4, 0);
        class_11560 op = new class_11560(self.method_7334());
        // Without operator status the command is not even recognised. The finally block gives the
        // status back so later commands keep working.
        game.server().method_3760().standinRemoveOp(op);
        try {
            assertTrue(player.command("/heritage_full_progress").get(0).startsWith("Unknown command"));
            assertEquals(0, RpgData.get(self).getSlotRank(4));
        } finally {
            game.server().method_3760().standinAddOp(op);
        }

        List<String> out = player.command("/heritage_full_progress");
        assertTrue(out.contains("Полный прогресс выдан игрокам: 1"), out.toString());
        assertEquals(5, RpgData.get(self).getSlotRank(4));
        assertTrue(talents().hasAllTalentsMaxed(self));
    }

    /** Points go to the named pool only (all three for none); a negative amount and an unknown type are refused. */
    @Test
    void talentPointsAddToTheNamedPools() {
        class_3222 self = resetPlayer(1210.5, 64, 0.5);
        // The pools are read first because earlier tests may have left points in them, so every
        // check here is relative.
        int pvp = talents().getPvpPoints(self), pve = talents().getPvePoints(self), cls = talents().getClassPoints(self);

        List<String> given = player.command("/heritage_talent_points @s 3 red");
        assertTrue(given.get(0).startsWith("Выдано 3 очк. (PvP)"), given.toString());
        player.command("/heritage_talent_points 2");
        // The 3 red points went to PvP only, then 2 went to each pool: PvP +5, PvE +2, class +2.
        assertEquals(List.of(pvp + 5, pve + 2, cls + 2),
                List.of(talents().getPvpPoints(self), talents().getPvePoints(self), talents().getClassPoints(self)));

        List<String> negative = player.command("/heritage_talent_points @s -1");
        // The refusal comes from the argument's lower bound of 0, before the command body runs.
        assertTrue(negative.get(0).startsWith("Integer must not be less than 0"), negative.toString());
        assertEquals(List.of("Неизвестный тип очков: gold"), player.command("/heritage_talent_points 4 gold"));
        // PvP still stands at +5, so neither refused command added anything.
        assertEquals(pvp + 5, talents().getPvpPoints(self));
    }

    /** Both multipliers are saved with the world and read back after a restart. */
    @Test
    void mobScalingMultipliersSurviveARestart() {
        resetPlayer(1220.5, 64, 0.5);
        assertEquals(List.of("Множитель силы мобов: 2.500000"), player.command("/heritage_mob_scaling_multiplier 2.5"));
        player.command("/heritage_mob_scaling_combat_multiplier 0.75");

        // Starting a new game reloads the saved world, so the values printed can only come from
        // what was saved.
        game = Game.start();
        player = game.player();
        try {
            assertEquals(List.of("Множитель силы мобов: 2.500000, боевой множитель: 0.7500000"),
                    player.command("/heritage_mob_scaling_combat_multiplier"));
        } finally {
            // Both multipliers are reset to 1 even if the check fails, because they persist into
            // every later test.
            player.command("/heritage_mob_scaling_multiplier 1");
            player.command("/heritage_mob_scaling_combat_multiplier 1");
        }
    }
}
