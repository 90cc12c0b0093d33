package heritage.regen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import heritage.GameTestBase;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

class LastDamageTrackerTest extends GameTestBase {

    /** Ticks until the zombie's hit lands; returns the server tick the hit landed in. */
    private static long tickUntilHurt(class_3222 self) {
        float before = self.method_6032();
        for (int i = 0; i < 100 && self.method_6032() >= before; i++) player.ticks(1);
        return game.server().method_3780() - 1;
    }

    @Test
    void aMobsHitOnThePlayerIsRecordedAndAHitFullyResistedIsNot() {
        class_3222 self = resetPlayer(7800.5, 64, 0.5);
        class_1642 zombie = class_1299.field_6051.method_5883(self.method_51469(), class_3730.field_16471);
        zombie.method_5859(7801.2, 64, 0.5);
        self.method_51469().method_8649(zombie);
        zombie.method_5980(self);
        long hurtAt = tickUntilHurt(self);
        assertEquals(hurtAt, LastDamageTracker.getLastDamageTick(self, -1));

        self.method_6092(new class_1293(class_1294.field_5907, 200, 4));
        player.ticks(60);
        assertEquals(hurtAt, LastDamageTracker.getLastDamageTick(self, -1), "zero damage taken leaves the tick");
    }
}
