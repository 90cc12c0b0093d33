/*
 * Keeps a client-side count of cooldown ticks for Danzleif and Tyrfing, lowers it by one at the
 * end of each client tick, and draws it as seconds centered near the bottom of the screen. The
 * count only rises through setRemainingTicks. The countdown runs whatever is held, but the text
 * appears only while the stack from method_6047 matches ModItems.DANZLEIF_AND_TYRFING and the
 * count is above zero. init must be called once so there is one tick listener and one render
 * listener.
 */
package heritage.client;

import heritage.ModItems;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * HUD for active ability cooldowns of Danzleif and Tyrfing.
 *
 * Shows the remaining cooldown time whenever the Danzleif and Tyrfing
 * stack is held in the main hand.
 */
@Environment(EnvType.CLIENT)
public final class DanzleifTyrfingCooldownHud {
    private DanzleifTyrfingCooldownHud() {
    }

    // Client-side cache of remaining cooldown ticks.
    private static int remainingTicks = 0;

    /**
     * A second call would add another listener pair, doubling the countdown speed and drawing the
     * text twice.
     */
    public static void init() {
        // Tick down locally between updates.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Stops at zero so the count never goes negative while idle.
            if (remainingTicks > 0) {
                remainingTicks--;
            }
        });

        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            // Draws nothing when there is no player (field_1724 is null) or when the option flag
            // field_1842 is set.
            if (client.field_1724 == null || client.field_1690.field_1842) {
                return;
            }

            if (remainingTicks <= 0) {
                return;
            }

            // Checked after the count, so holding another item only hides the text; the timer
            // keeps running.
            if (!client.field_1724.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
                return;
            }

            String seconds = formatSeconds(remainingTicks);
            class_2561 text = class_2561.method_43469("hud.heritage.danzleif_tyrfing_cooldown", seconds);

            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();

            // Example: screen width 400 and text width 80 give x = (400 - 80) / 2 = 160; y is 59
            // pixels above the bottom edge.
            int x = (screenWidth - client.field_1772.method_27525(text)) / 2;
            int y = screenHeight - 59;

            drawContext.method_27535(client.field_1772, text, x, y, 0xFF55FFFF);
        });
    }

    public static void setRemainingTicks(int ticks) {
        // Negative input is stored as 0, which hides the HUD at once.
        remainingTicks = Math.max(0, ticks);
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    private static String formatSeconds(int ticks) {
        // Uses 20 ticks per second, so 30 ticks shows as "1.5"; Locale.ROOT keeps a dot as the
        // decimal mark in every locale.
        double s = ticks / 20.0;
        return String.format(Locale.ROOT, "%.1f", s);
    }
}
