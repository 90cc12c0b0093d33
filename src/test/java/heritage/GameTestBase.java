package heritage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;

import standin.Game;
import standin.Player;

/**
 * Starts the program once per test JVM as the README's start command does (the agent is on the
 * test JVM, the entrypoints run, then the integrated game) and hands the tests its local player.
 */
public abstract class GameTestBase {
    protected static Game game;
    protected static Player player;

    @BeforeAll
    static void startGame() {
        game = Game.current() != null ? Game.current() : Game.start();
        player = game.player();
    }

    /**
     * Puts the local player back to a plain state at the given spot, with an empty inventory, no
     * effects and full health, and removes every other entity from its world, in the morning.
     */
    protected static class_3222 resetPlayer(double x, double y, double z) {
        class_3222 entity = player.entity();
        class_1661 inventory = entity.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            inventory.method_5447(slot, class_1799.field_8037);
        }
        entity.method_6012();
        entity.method_6033(entity.method_6063());
        entity.method_5859(x, y, z);
        class_3218 world = (class_3218) entity.method_73183();
        // Morning: at night a new zombie or skeleton may turn elite on the world's dice, and the suite's ticks reach night.
        world.method_8401().standinSetTimeOfDay(1000);
        for (class_1297 other : new ArrayList<>(world.standinEntities())) {
            if (other != entity) {
                other.method_31472();
            }
        }
        game.tick();
        return entity;
    }

    /** Quits the world and opens the one saved in the folder, as the player does from the title screen. */
    protected static void open(Path folder) {
        game = Game.start(folder);
        player = game.player();
    }

    /** A world not played yet, in a folder of its own (its saved state starts empty). */
    protected static Path newWorld() throws IOException {
        return Files.createTempDirectory(Path.of("."), "arena");
    }
}
