/*
 * Holds the mod namespace string and a helper that builds identifiers under it.
 */
package heritage;

import net.minecraft.class_2960;

public final class ModIds {
    private ModIds() {
    }

    public static final String MODID = "heritage";

    public static class_2960 id(String path) {
        return class_2960.method_60655(MODID, path);
    }
}
