// Stand-in for Minecraft's HandledScreens (intermediary class_3929): screen providers by screen handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    static {
        method_17542(class_3917.field_17334, class_486::new);
    }

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /** The server opened a handler for a player: the client opens its screen when it is the client's player. */
    @SuppressWarnings("unchecked")
    public static void standinOpen(class_3222 player, class_1703 handler, class_2561 title) {
        class_310 client = class_310.method_1551();
        class_3930<class_1703, ?> provider = (class_3930<class_1703, ?>) PROVIDERS.get(handler.method_17358());
        if (client == null || client.standinServerPlayer() != player || provider == null) {
            return;
        }
        client.method_1507(provider.create(handler, client.field_1724.method_31548(), title));
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
