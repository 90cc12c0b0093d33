package heritage.weapon.necrotic_scythe;

import heritage.ModIds;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Sound events of the Necrotic Scythe, registered like ModSounds.
 */
public final class NecroticScytheSounds {
    private NecroticScytheSounds() {
    }

    private static class_3414 register(String id) {
        class_2960 ident = class_2960.method_60655(ModIds.MODID, id);
        return class_2378.method_10230(class_7923.field_41172, ident, class_3414.method_47908(ident));
    }

    public static final class_3414 ABILITY_CAST = register("necrotic_scythe_cast");

    /**
     * Calling it loads the class and so registers the sounds above.
     */
    public static void register() {
    }
}
