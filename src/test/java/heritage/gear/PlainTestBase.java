package heritage.gear;

import heritage.GameTestBase;
import heritage.rpg.RpgData;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentState;

import net.minecraft.class_3222;

/** For tests whose numbers assume a plain player: other test classes leave classes, talents and upgrades on him. */
public abstract class PlainTestBase extends GameTestBase {

    /** The local player at the spot with no class, talents, points, skill ranks, upgrades or open screen, looking ahead. */
    protected static class_3222 plainPlayer(double x, double y, double z) {
        class_3222 p = resetPlayer(x, y, z);
        PlayerRpgData data = RpgData.get(p);
        data.setClassId("none");
        for (int slot = 1; slot <= 4; slot++) data.setSlotRank(slot, 1);
        data.getAllCooldowns().clear();
        data.setAghanimShardConsumed(false);
        data.setAghanimScepterConsumed(false);
        data.setCounterUpgradeUnlocked(false);
        data.setConeSlashUpgradeUnlocked(false);
        data.setExorcistShardUnlocked(false);
        data.setExorcistScepterUnlocked(false);
        OneTalentState talents = OneTalentState.get(game.server());
        talents.resetNodes(p);
        talents.setPvpPoints(p, 0);
        talents.setPvePoints(p, 0);
        talents.setClassPoints(p, 0);
        p.method_31549().field_7477 = false;
        p.method_36456(0.0F);
        p.method_36457(0.0F);
        player.openScreen(null);
        player.ticks(2);
        p.method_6033(p.method_6063());
        return p;
    }
}
