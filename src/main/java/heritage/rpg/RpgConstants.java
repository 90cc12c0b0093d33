/*
 * Holds the mod namespace and builds namespaced identifiers from it.
 */
package heritage.rpg;

import net.minecraft.class_2960;

public final class RpgConstants {
    public static final String MOD_ID = "heritage";

    private RpgConstants() {
    }

    /**
     * Identifiers such as heritage:rpg/max_all_talents come from here.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
