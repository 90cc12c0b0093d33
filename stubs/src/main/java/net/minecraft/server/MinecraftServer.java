// Stand-in for Minecraft's MinecraftServer: worlds, player manager, task queue, tick counter and tick events, saving; one thread, no network.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_269;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer implements Executor {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_269 scoreboard = new class_269();
    private final class_2989 advancementLoader = new class_2989();
    private final Path folder;
    private final Thread thread = Thread.currentThread();
    private int ticks;

    /** A server whose world folder is the given one (saved states under data/, DIM-1/data/, DIM1/data/). */
    public MinecraftServer(Path folder) {
        this.folder = folder;
        addWorld(class_1937.field_25179, class_1972.field_9451, folder.resolve("data"));
        addWorld(class_1937.field_25180, class_1972.field_9461, folder.resolve("DIM-1").resolve("data"));
        addWorld(class_1937.field_25181, class_1972.field_9411, folder.resolve("DIM1").resolve("data"));
    }

    private void addWorld(class_5321<class_1937> key, class_5321<class_1959> biome, Path dataFolder) {
        worlds.put(key, new class_3218(this, key, biome, dataFolder));
    }

    /** The world folder. */
    public Path standinFolder() {
        return folder;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    /** Whether the caller runs on the thread that made (and ticks) this server. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_269 standinScoreboard() {
        return scoreboard;
    }

    /** Queues the task; it runs at the start of the next server tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: queued tasks, START_SERVER_TICK, each world's tick, END_SERVER_TICK, then the tick counter. */
    public void standinTick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds.values()) {
            world.standinTick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        ticks++;
    }

    /** Writes every world's dirty saved states. */
    public void standinSave() {
        for (class_3218 world : worlds.values()) {
            world.standinSave();
        }
    }
}
