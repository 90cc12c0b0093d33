/*
 * Registers a key binding for the staff stun, with R as its default key, and at the end of each
 * client tick turns its presses into StaffStunCastPayload packets for the server. Nothing is sent
 * while there is no player.
 */
package heritage.client;

import heritage.network.StaffStunCastPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CrystalStaffKeybinds {
    private CrystalStaffKeybinds() {
    }

    private static class_304 STAFF_STUN_KEY;

    public static void init() {
        // The binding must be registered before the tick listener reads it, so init must run
        // before any tick can use STAFF_STUN_KEY.
        STAFF_STUN_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.staff_stun",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                HeritageKeyBindingCategories.MAIN
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;

            // Loops until method_1436 returns false, sending one payload for each true result, so
            // several presses within one tick each produce a packet.
            while (STAFF_STUN_KEY.method_1436()) {
                ClientPlayNetworking.send(new StaffStunCastPayload());
            }
        });
    }
}
