// Stand-in for Fabric API's ParticleFactoryRegistry: particle factories by particle type, each given a sprite provider.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_4002;
import net.minecraft.class_707;
import net.minecraft.class_7923;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        // Ignores the random, making a new class_1058 from the type each call; Fabric API returns
        // the particle's loaded sprites.
        class_4002 sprites = random -> new class_1058(class_7923.field_41180.method_10221(type));
        factories.put(type, constructor.create(sprites));
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_707<T> standinGet(class_2396<T> type) {
        return (class_707<T>) factories.get(type);
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(class_4002 provider);
    }
}
