// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's view of the player's server world (entities, blocks, time read from it); particles spawn client particles.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final class_3218 server;

    public class_638(class_310 client, class_3218 server) {
        super(server.method_27983(), true, server.method_8503(), server.method_23753(new class_2338(0, 0, 0)).method_40230().orElseThrow());
        this.client = client;
        this.server = server;
    }

    public class_3218 standinServerWorld() {
        return server;
    }

    /**
     * Entity lookups, block states and block entities here all read the server world's own
     * objects, whereas Minecraft's client world keeps its own copies, updated by network packets.
     */
    public Iterable<class_1297> method_18112() {
        return server.standinEntities();
    }

    @Override
    public long method_75260() {
        return server.method_75260();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return server.method_8320(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return server.method_8321(pos);
    }

    @Override
    public List<class_1297> standinEntities() {
        return server.standinEntities();
    }

    @Override
    public class_1297 method_8469(int id) {
        return server.method_8469(id);
    }

    @Override
    public class_1297 method_66347(UUID uuid) {
        return server.method_66347(uuid);
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return server.method_8390(type, box, predicate);
    }

    @Override
    public List<? extends class_1657> method_18456() {
        return server.method_18456();
    }

    /** Records the particle and, when a factory is registered for its type, spawns a client particle. */
    @Override
    public void method_8466(class_2394 effect, boolean force, boolean canSpawnOnMinimal, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ) {
        super.method_8466(effect, force, canSpawnOnMinimal, x, y, z, velocityX, velocityY, velocityZ);
        standinSpawn(effect, x, y, z, velocityX, velocityY, velocityZ);
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2394> void standinSpawn(T effect, double x, double y, double z, double vx, double vy, double vz) {
        class_707<T> factory = ParticleFactoryRegistry.getInstance().standinGet((class_2396<T>) effect.method_10295());
        if (factory != null) {
            class_703 particle = factory.method_3090(effect, this, x, y, z, vx, vy, vz, field_9229);
            if (particle != null) {
                client.standinParticles().add(particle);
            }
        }
    }
}
