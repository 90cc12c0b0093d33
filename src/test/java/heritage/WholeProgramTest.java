/*
 * Checks that the second main and client entrypoints ran. Then the reset player plays 200 ticks.
 * The test expects no stderr text, no uncaught exception, the player still listed on the server,
 * and client mana equal to the server's.
 */
package heritage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.client.mana.ClientManaData;
import heritage.entity.phoenix.PhoenixMobRegistry;
import heritage.mana.ManaAccess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class WholeProgramTest extends GameTestBase {

    @Test
    void everyEntrypointRanAndThePlayerPlays200TicksWithoutAnError() {
        // The second main and client entrypoints (YourMod's are checked by StartTest).
        assertTrue(class_7923.field_41177.method_10250(class_2960.method_60655("heritage", "phoenix")));
        assertNotNull(EntityRendererRegistry.standinCreate(PhoenixMobRegistry.PHOENIX));

        class_3222 entity = resetPlayer(-20000.5, 100, -20000.5);
        // Client mana starts at zero, so a positive maximum after the ticks can only come from a
        // sync during them.
        ClientManaData.set(0, 0);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        PrintStream oldErr = System.err;
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // stderr and uncaught exceptions are captured for the ticks alone. The finally block
        // restores both even if ticking throws, so later tests write to the real streams.
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            game.tick(200);
        } finally {
            System.setErr(oldErr);
            Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        }

        // Any stderr text at all, even a warning, fails the test.
        assertEquals("", err.toString(StandardCharsets.UTF_8));
        assertEquals(List.of(), uncaught);
        // The player must still be in the server's player list after 200 ticks.
        assertTrue(game.server().method_3760().method_14571().contains(entity));
        // YourMod's mana sync reached YourModClient's receiver.
        assertTrue(ClientManaData.getMaxMana() > 0);
        assertEquals(((ManaAccess) entity).heritage$getMaxMana(), ClientManaData.getMaxMana());
    }
}
