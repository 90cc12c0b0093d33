// Stand-in's integrated game: the server with its worlds, one local player and the client that plays it, ticked together in one thread.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_11560;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static final long TICK_NANOS = 50_000_000L;
    private static volatile Game current;
    private final MinecraftServer server;
    private final class_2170 commands;
    private final Player player;

    private Game(Path folder) {
        server = new MinecraftServer(folder);
        commands = new class_2170();
        class_3222 entity = new class_3222(server, server.method_30002(), "Player");
        // Singleplayer with cheats: the host is an operator.
        server.method_3760().standinAddOp(new class_11560(entity.method_7334()));
        player = new Player(this, entity);
    }

    /** Starts a game whose world folder is ./world (saved data there is read back). */
    public static Game start() {
        return start(Path.of("world"));
    }

    public static synchronized Game start(Path folder) {
        if (current != null) {
            current.stop();
        }
        Main.bootstrapMods();
        Game game = new Game(folder);
        current = game;
        game.server.method_3760().standinJoin(game.player.entity());
        class_310.standinStart(game.server, game.player.entity());
        return game;
    }

    public static Game current() {
        return current;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_2170 commands() {
        return commands;
    }

    public Player player() {
        return player;
    }

    /** One server tick (skipped while the client is paused), then one client tick. */
    public void tick() {
        class_310 client = class_310.method_1551();
        if (client == null || !client.method_1493()) {
            server.standinTick();
        }
        if (client != null) {
            client.standinTick();
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** The players leave (DISCONNECT), the saved states are written and SERVER_STOPPED fires. */
    public synchronized void stop() {
        for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
            server.method_3760().standinLeave(p);
        }
        server.standinSave();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        if (current == this) {
            current = null;
        }
    }

    /** Runs at 20 ticks a second; each line read runs as the player's command and its feedback is printed. Stops a second after the input ends. */
    public void runConsole(InputStream in, PrintStream out) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        AtomicBoolean ended = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            ended.set(true);
        }, "console");
        reader.setDaemon(true);
        reader.start();
        int ticksLeft = 20;
        long next = System.nanoTime();
        while (ticksLeft > 0) {
            for (String line; (line = lines.poll()) != null; ) {
                if (!line.isBlank()) {
                    player.command(line).forEach(out::println);
                    out.flush();
                }
            }
            tick();
            if (ended.get() && lines.isEmpty()) {
                ticksLeft--;
            }
            next += TICK_NANOS;
            LockSupport.parkNanos(next - System.nanoTime());
        }
        stop();
    }
}
