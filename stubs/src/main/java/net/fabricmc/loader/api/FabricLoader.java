// Stand-in for Fabric Loader's FabricLoader: the stand-in runs one process with the client side.
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader(EnvType.CLIENT);
    private final EnvType env;

    private FabricLoader(EnvType env) {
        this.env = env;
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvironmentType() {
        return env;
    }
}
