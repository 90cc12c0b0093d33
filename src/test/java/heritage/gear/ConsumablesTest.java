/*
 * Exercises three consumables on the shared test player. Each test resets a plain player at its
 * own x (3200, 3240, 3260), puts a stack in the main hand through hold, and uses it. It then ticks
 * the server and checks the stack count, the player's state and the world around him. The tests
 * keep their own reference to the held stack and read its count after each use.
 */
package heritage.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.entity.GlassDoubleEntity;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The Return Scroll, the Glass Double and the Flight Feather. */
class ConsumablesTest extends PlainTestBase {

    /**
     * Fills the main-hand slot, which is the hand every useItem call in this class uses.
     */
    private static void hold(class_1799 stack) {
        player.equip(class_1304.field_6173, stack);
    }

    @Test
    void returnScrollRewindsFiveSecondsAndShieldsForOneSecond() {
        class_3222 self = plainPlayer(3200, 64, 0);
        class_3218 world = self.method_51469();
        // The player spends 100 ticks at the start point and then 40 at the second point. At use,
        // a five-second rewind (100 ticks at 20 ticks a second) reaches back to tick 40 of the
        // stay at the start. That is why the start x 3200 and z 0 are expected back.
        player.ticks(100);
        self.method_5859(3230, 64, 12);
        player.ticks(40);
        class_1799 scrolls = new class_1799(ModItems.RETURN_SCROLL, 2);
        hold(scrolls);

        player.useItem(class_1268.field_5808);

        assertEquals(3200.0, self.method_23317(), 1e-6);
        assertEquals(0.0, self.method_23321(), 1e-6);
        // Two scrolls were held, so one use leaves 1.
        assertEquals(1, scrolls.method_7947());
        // The same 4-point hit is refused right after the rewind and lands once 20 ticks (one
        // second) have passed.
        assertFalse(self.method_64397(world, world.method_48963().method_48831(), 4.0F), "shielded after the rewind");
        player.ticks(20);
        assertTrue(self.method_64397(world, world.method_48963().method_48831(), 4.0F));
    }

    @Test
    void glassDoubleVanishesThePlayerThenDrawsTheMobsToADecoyBehindHim() {
        class_3222 self = plainPlayer(3240, 64, 0);
        class_3218 world = self.method_51469();
        class_1642 hunter = ArmourSetsTest.zombie(world, 3244, 64, 0);
        class_1642 distant = ArmourSetsTest.zombie(world, 3280, 64, 0);
        hunter.method_5980(self);
        distant.method_5980(self);
        class_1799 doubles = new class_1799(ModItems.GLASS_DOUBLE, 2);
        hold(doubles);

        player.useItem(class_1268.field_5808);
        assertTrue(self.method_5767());
        assertEquals(1, doubles.method_7947());
        // A second use while the first summon is still pending must not spend another item.
        player.useItem(class_1268.field_5808);
        assertEquals(1, doubles.method_7947(), "one summon at a time");

        // The decoy appears on the tenth tick after use: there is none after 9 ticks and exactly
        // one after the 10th. The player is no longer vanished at that point.
        player.ticks(9);
        assertTrue(decoys(world).isEmpty());
        player.ticks(1);
        List<GlassDoubleEntity> decoys = decoys(world);
        assertEquals(1, decoys.size());
        GlassDoubleEntity decoy = decoys.get(0);
        assertFalse(self.method_5767());
        // The square root of the squared distance puts the decoy 0.75 blocks from the player. The
        // decoy's health must equal the player's.
        assertEquals(0.75, Math.sqrt(decoy.method_5858(self)), 0.01);
        assertEquals(self.method_6032(), decoy.method_6032(), 0.001F);
        // Only the zombie 4 blocks away switches to the decoy. The one 40 blocks away keeps the
        // player as its target.
        assertSame(decoy, hunter.method_5968());
        assertSame(self, distant.method_5968());

        player.ticks(GlassDoubleEntity.LIFETIME_TICKS);
        assertTrue(decoys(world).isEmpty(), "the decoy lasts seven seconds");
    }

    /**
     * Living decoys in a box spanning x 3140 to 3340, y 0 to 300 and z -100 to 100, which covers
     * every spot this class uses.
     */
    private static List<GlassDoubleEntity> decoys(class_3218 world) {
        return world.method_8390(GlassDoubleEntity.class, new class_238(3140, 0, -100, 3340, 300, 100), e -> e.method_5805());
    }

    @Test
    void flightFeatherCapsTheFallAndKeepsNoFallDistance() {
        class_3222 self = plainPlayer(3260, 64, 0);
        class_1799 feathers = new class_1799(ModItems.FLIGHT_FEATHER, 3);
        hold(feathers);

        player.useItem(class_1268.field_5808);

        assertEquals(2, feathers.method_7947());
        // One use gives the custom slow fall for 300 ticks and, alongside it, a vanilla effect at
        // amplifier 1.
        assertEquals(300, self.method_6112(ModEffects.ACCELERATED_SLOW_FALLING).method_5584());
        assertEquals(1, self.method_6112(class_1294.field_5904).method_5578());
        // The player is lifted off the ground to y 120 and given a downward speed of 1.5 per tick.
        // Three ticks later the vertical speed must sit at exactly -0.6 and the fall distance must
        // still be 0.
        self.standinSetOnGround(false);
        self.method_5859(3260, 120, 0);
        self.method_18800(0.0, -1.5, 0.0);
        player.ticks(3);
        assertEquals(-0.6, self.method_18798().field_1351, 1e-6);
        assertEquals(0.0, self.field_6017, 1e-9);

        // Removing the effect shows that the cap came from it: within three ticks the fall passes
        // -0.6 and the fall distance climbs above 1.
        self.method_6016(ModEffects.ACCELERATED_SLOW_FALLING);
        player.ticks(3);
        assertTrue(self.method_18798().field_1351 < -0.6);
        assertTrue(self.field_6017 > 1.0);
    }
}
