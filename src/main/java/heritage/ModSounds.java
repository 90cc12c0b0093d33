/*
 * Registers the mod's sound events under the mod namespace as the class initializes, and exposes
 * each one as a constant for code that plays sounds.
 */
package heritage;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    private ModSounds() {
    }

    /**
     * Builds heritage:<id>, creates a sound event for that identifier, registers it under the same
     * identifier and returns the registered event.
     */
    private static class_3414 register(String id) {
        class_2960 ident = class_2960.method_60655(ModIds.MODID, id);
        class_3414 sound = class_3414.method_47908(ident);
        return class_2378.method_10230(class_7923.field_41172, ident, sound);
    }

    public static final class_3414 CONE_SLASH_UPGRADE_USE = register("cone_slash_upgrade_use");
    public static final class_3414 AGHANIM_SHARD_USE = register("aghanim_shard_use");
    public static final class_3414 EXORCIST_BANISHMENT_RITUAL = register("exorcist_banishment_ritual");
    public static final class_3414 RPG_MENU_LOOP = register("rpg_menu_loop");
    public static final class_3414 SAMURAI_ECHO_STRIKES_CAST = register("samurai_echo_strikes_cast");
    public static final class_3414 SAMURAI_CRITICAL_MARK_APPLY = register("samurai_critical_mark_apply");
    public static final class_3414 SAMURAI_CRITICAL_MARK_ACTIVATE = register("samurai_critical_mark_activate");

    /**
     * Empty body: calling it only triggers class initialization, which runs every register call
     * above in field order.
     */
    public static void register() {
    }
}
