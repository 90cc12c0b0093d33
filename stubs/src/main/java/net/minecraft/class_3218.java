// Stand-in for Minecraft's ServerWorld (intermediary class_3218): ticks its entities, fires the world tick and entity load events, keeps saved states.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import standin.Particle;

public class class_3218 extends class_1937 implements class_5425 {
    private static final int RANDOM_TICK_SPEED = 3;
    private final class_26 persistentStates;
    private final Path timeFile;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_5321<class_1959> biome, Path dataFolder) {
        super(key, false, server, biome);
        this.persistentStates = new class_26(dataFolder);
        this.timeFile = dataFolder.resolve("time.txt");
        try {
            if (Files.exists(timeFile)) {
                standinSetTime(Long.parseLong(Files.readString(timeFile).trim()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    public class_269 method_14170() {
        return method_8503().standinScoreboard();
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) {
            return false;
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    @Override
    protected boolean standinRemove(class_1297 entity) {
        if (!super.standinRemove(entity)) {
            return false;
        }
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        return true;
    }

    public Iterable<class_1297> method_27909() {
        return standinEntities();
    }

    @Override
    public List<class_3222> method_18456() {
        return method_18766(player -> true);
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player && predicate.test(player)) {
                players.add(player);
            }
        }
        return players;
    }

    /** Records the particles; returns how many players (all of this world's) they would be sent to. */
    public int method_65096(class_2394 effect, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        standinRecordParticle(new Particle(effect, x, y, z, count, dx, dy, dz, speed));
        return method_18456().size();
    }

    /** As in the game, each block that takes random ticks gets one with chance 3 in 4096 per world tick. */
    private void randomTicks() {
        for (Map.Entry<class_2338, class_2680> e : standinBlocks().entrySet()) {
            if (e.getValue().method_26229() && field_9229.method_43048(4096) < RANDOM_TICK_SPEED) {
                e.getValue().method_26199(this, e.getKey(), field_9229);
            }
        }
    }

    /** One world tick: time, START_WORLD_TICK, random block ticks, block entities, each live entity's tick, removal of removed ones, END_WORLD_TICK. */
    public void standinTick() {
        standinAdvanceTime();
        ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
        randomTicks();
        standinTickBlockEntities();
        for (class_1297 entity : standinEntities()) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
        for (class_1297 entity : standinEntities()) {
            if (entity.method_31481()) {
                standinRemove(entity);
            }
        }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    /** Writes the saved states and the game time (the game keeps it in level.dat). */
    public void standinSave() {
        persistentStates.standinSave();
        try {
            Files.createDirectories(timeFile.getParent());
            Files.writeString(timeFile, Long.toString(method_75260()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
