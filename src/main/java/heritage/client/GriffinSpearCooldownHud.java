/*
 * Counts down and shows a cooldown for the griffin spear. Other code starts it through
 * setRemainingTicks, and a listener lowers it by one at the end of every client tick, stopping at
 * zero. The HUD callback draws the time left in seconds, centered 59 pixels above the bottom edge,
 * but only while ticks remain and the spear is in the main hand. The counter is one static int, so
 * init should run once, because a second registration would count down twice per tick.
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

@Environment(EnvType.CLIENT)
public final class GriffinSpearCooldownHud {
    private static int remainingTicks = 0;

    private GriffinSpearCooldownHud() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (remainingTicks > 0) {
                remainingTicks--;
            }
        });

        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1690.field_1842) {
                return;
            }
            if (remainingTicks <= 0) {
                return;
            }
            var main = client.field_1724.method_6047();
            if (!main.method_31574(ModItems.GRIFFIN_SPEAR)) {
                return;
            }

            String seconds = formatSeconds(remainingTicks);
            class_2561 text = class_2561.method_43469("hud.heritage.griffin_spear_cooldown", seconds);
            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();
            // This centers the text horizontally: a 480-wide screen with 100-pixel-wide text gives
            // x = (480 - 100) / 2 = 190.
            int x = (screenWidth - client.field_1772.method_27525(text)) / 2;
            int y = screenHeight - 59;
            drawContext.method_27535(client.field_1772, text, x, y, 0xFF55FFFF);
        });
    }

    public static void setRemainingTicks(int ticks) {
        // Negative input is clamped to zero, which hides the HUD text at once.
        remainingTicks = Math.max(0, ticks);
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    private static String formatSeconds(int ticks) {
        // Converts ticks to seconds at 20 per second with one decimal place. Locale.ROOT always
        // uses a dot, so 30 ticks gives "1.5".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0);
    }
}
