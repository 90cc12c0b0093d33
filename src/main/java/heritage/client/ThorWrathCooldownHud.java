/*
 * Draws a centred countdown for the Thor's Wrath cooldown while MJOLNIR is in the main hand. A
 * single static tick counter is written through setRemainingTicks and lowered by one at each
 * client tick end. The HUD listener reads the counter and shows it in seconds only while it is
 * positive. init must run exactly once, because repeated calls would register extra decrements and
 * extra draws.
 */
package heritage.client;

import heritage.ModItems;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Displays a transient HUD cooldown timer for Thor's Wrath.
 */
@Environment(EnvType.CLIENT)
public final class ThorWrathCooldownHud {

    /**
     * Ticks left, never negative because of the clamp in the setter and the guard on the
     * decrement.
     */
    private static int remainingTicks = 0;

    private ThorWrathCooldownHud() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Decrements every tick even when another item is held, so switching back shows the
            // true remaining time.
            if (remainingTicks > 0) {
                remainingTicks--;
            }
        });

        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1690.field_1842) return;

            if (remainingTicks <= 0) return;

            class_1799 main = client.field_1724.method_6047();
            // Hides the timer unless the main-hand stack is MJOLNIR, even though the counter keeps
            // running.
            if (!main.method_31574(ModItems.MJOLNIR)) return;

            String seconds = formatSeconds(remainingTicks);
            class_2561 text = class_2561.method_43469("hud.heritage.thor_wrath_cooldown", seconds);

            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();

            // Centring example: a 320-wide screen with a 90-wide text gives x = 115.
            int x = (screenWidth - client.field_1772.method_27525(text)) / 2;
            // Fixed offset from the bottom edge; a height of 240 places the text at y = 181.
            int y = screenHeight - 59;

            drawContext.method_27535(client.field_1772, text, x, y, 0xFF55FFFF);
        });
    }

    public static void setRemainingTicks(int ticks) {
        // Negative values become 0, which hides the text on the next frame.
        remainingTicks = Math.max(0, ticks);
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    private static String formatSeconds(int ticks) {
        // Twenty ticks per second with one decimal, e.g. 50 ticks becomes "2.5", using a dot
        // separator in every default locale.
        double sec = ticks / 20.0;
        return String.format(Locale.ROOT, "%.1f", sec);
    }
}
