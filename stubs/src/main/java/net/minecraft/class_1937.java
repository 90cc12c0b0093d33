// Stand-in for Minecraft's World (intermediary class_1937): entities in a list, block states in a sparse map, time, recorded sounds and particles; no terrain.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import standin.Particle;
import standin.Sound;
import standin.WorldEvent;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");
    /** Highest block y the stand-in looks at for the sky. */
    private static final int TOP_Y = 320;

    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    private final boolean client;
    private final MinecraftServer server;
    private final class_6880<class_1959> biome;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<Long, class_2680> blockStates = new HashMap<>();
    private final Map<Long, class_2586> blockEntities = new HashMap<>();
    private final class_5217 properties = new class_5217();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<WorldEvent> worldEvents = new ArrayList<>();
    private class_8109 damageSources;
    private class_1267 difficulty = class_1267.field_5802;
    private long time;
    private boolean raining;

    protected class_1937(class_5321<class_1937> registryKey, boolean client, MinecraftServer server, class_5321<class_1959> biome) {
        this.registryKey = registryKey;
        this.client = client;
        this.server = server;
        this.biome = biomeEntry(biome);
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_5321.<class_1937>method_29180(class_2960.method_60656("dimension")), class_2960.method_60656(path));
    }

    /** The biome's entry in the (data-driven) biome registry, added there when missing. */
    @SuppressWarnings("unchecked")
    private static class_6880<class_1959> biomeEntry(class_5321<class_1959> key) {
        class_2370<class_1959> biomes = (class_2370<class_1959>) class_5455.standinGet().<class_1959>method_30530(class_7924.field_41236);
        return biomes.method_46746(key).<class_6880<class_1959>>map(entry -> entry).orElseGet(() -> biomes.standinAdd(key, new class_1959()));
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public boolean method_8608() {
        return client;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5455 method_30349() {
        return class_5455.standinGet();
    }

    public class_8109 method_48963() {
        if (damageSources == null) {
            damageSources = new class_8109(method_30349());
        }
        return damageSources;
    }

    public class_5819 method_8409() {
        return field_9229;
    }

    // ---- time, weather, difficulty, biome

    /** Game time in ticks since the world started. */
    public long method_75260() {
        return time;
    }

    /** Game time read back from the saved world. */
    protected void standinSetTime(long time) {
        this.time = time;
    }

    public class_5217 method_8401() {
        return properties;
    }

    public boolean method_8419() {
        return raining;
    }

    public class_1267 method_8407() {
        return difficulty;
    }

    public class_1266 method_8404(class_2338 pos) {
        return new class_1266(difficulty);
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        // Every position has the one biome chosen at construction, where the game looks the biome
        // up for each position.
        return biome;
    }

    /** One tick of world time; the server world adds entity ticking. */
    protected void standinAdvanceTime() {
        time++;
        properties.standinSetTimeOfDay(properties.method_217() + 1);
    }

    // ---- blocks

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blockStates.get(pos.method_10063());
        // Unset positions read as air at any height, where the game gives void air outside the
        // build limits.
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.method_10063());
    }

    public boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }

    /** The stand-in keeps every chunk loaded. */
    public boolean method_22340(class_2338 pos) {
        return true;
    }

    /**
     * Ignores flags and runs no neighbour updates or block callbacks; the game uses flag 1 to
     * notify neighbours and flag 2 to update clients.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        long key = pos.method_10063();
        class_2680 old = method_8320(pos);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            blockStates.remove(key);
        } else {
            blockStates.put(key, state);
        }
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 blockEntity = provider.method_10123(pos.method_10062(), state);
                if (blockEntity != null) {
                    blockEntity.field_11863 = this;
                    blockEntities.put(key, blockEntity);
                }
            }
        }
        return true;
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        class_2586 blockEntity = method_8321(pos);
        if (drop && !client) {
            class_2248.method_9511(state, this, pos, blockEntity, breaker, class_1799.field_8037);
        }
        // Always leaves air and records no break event, where the game leaves the block's fluid
        // (water for a waterlogged block) and syncs the block-break event for its particles and
        // sound.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    protected void standinTickBlockEntities() {
        for (class_2586 blockEntity : new ArrayList<>(blockEntities.values())) {
            blockEntity.standinTick();
        }
    }

    /** Every stored (non-air) block: its position and state. */
    protected Map<class_2338, class_2680> standinBlocks() {
        Map<class_2338, class_2680> all = new LinkedHashMap<>();
        blockStates.forEach((key, state) -> all.put(class_2338.method_10092(key), state));
        return all;
    }

    /** True when no block stands above pos, up to the top of the world. */
    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y <= TOP_Y; y++) {
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) {
                return false;
            }
        }
        return true;
    }

    /** True when no solid block overlaps the box (entities do not block). */
    public boolean method_8587(class_1297 entity, class_238 box) {
        // Tests whole cells, so a box from x 0.2 to 1.0 checks only cell 0, and only solid blocks
        // collide, so slabs or glass never block here; the game tests each block's collision
        // shape.
        int x0 = (int) Math.floor(box.field_1323), x1 = (int) Math.ceil(box.field_1320) - 1;
        int y0 = (int) Math.floor(box.field_1322), y1 = (int) Math.ceil(box.field_1325) - 1;
        int z0 = (int) Math.floor(box.field_1321), z1 = (int) Math.ceil(box.field_1324) - 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = method_8320(pos);
                    if (!state.method_26215() && state.method_26212(this, pos)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ---- entities

    public boolean method_8649(class_1297 entity) {
        if (entity == null || entities.contains(entity)) {
            return false;
        }
        if (entity.method_73183() != this) {
            entity.standinSetWorld(this);
        }
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of the list (it is no longer in this world). */
    protected boolean standinRemove(class_1297 entity) {
        return entities.remove(entity);
    }

    public List<class_1297> standinEntities() {
        return new ArrayList<>(entities);
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }

    public class_1297 method_66347(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)) {
                T cast = type.cast(entity);
                if (predicate == null || predicate.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, entity -> !entity.method_7325());
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Nearest non-spectator player within maxDistance of the entity (any distance when negative). */
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1657 player : method_18456()) {
            if (player.method_7325() || player.method_31481()) {
                continue;
            }
            double d = player.method_5858(entity);
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Entity status bytes go to clients over the network, which the stand-in does not have. */
    public void method_8421(class_1297 entity, byte status) {
    }

    // ---- sounds and particles (recorded)

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Records every sound, even for except, where the game's server sends it to each nearby
        // player other than except.
        sounds.add(new Sound(sound, category, x, y, z, volume, pitch));
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        method_43128(except, x, y, z, sound.comp_349(), category, volume, pitch);
    }

    public void method_8466(class_2394 effect, boolean force, boolean canSpawnOnMinimal, double x, double y, double z,
                            double velocityX, double velocityY, double velocityZ) {
        // Records the particle on either side, while in the game this call does nothing on a
        // server world.
        particles.add(new Particle(effect, x, y, z, 1, velocityX, velocityY, velocityZ, 0.0));
    }

    public void method_20290(int eventId, class_2338 pos, int data) {
        worldEvents.add(new WorldEvent(eventId, pos.method_10062(), data));
    }

    protected void standinRecordParticle(Particle particle) {
        particles.add(particle);
    }

    public List<Particle> standinParticles() {
        return particles;
    }
}
