/*
 * Counts down and shows a cooldown for the heavenly gust crossbow. Other code starts it through
 * setRemainingTicks, and a listener lowers it by one at the end of every client tick, stopping at
 * zero. The HUD callback draws the seconds left, centered 59 pixels above the bottom of the
 * screen, but only while ticks remain and the crossbow is in the main hand. The state is one
 * static int, so init should run once, because a second registration would count down twice per
 * tick.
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
public final class HeavenlyGustCrossbowCooldownHud {
    private static int remainingTicks = 0;

    private HeavenlyGustCrossbowCooldownHud() {
    }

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
            // A zero counter hides the text entirely, so "0.0" is never drawn.
            if (remainingTicks <= 0) {
                return;
            }

            var main = client.field_1724.method_6047();
            if (!main.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW)) {
                return;
            }

            // Format as seconds with one decimal place.
            String seconds = String.format(Locale.ROOT, "%.1f", remainingTicks / 20.0);
            class_2561 text = class_2561.method_43469(
                    "hud.heritage.heavenly_gust_crossbow_cooldown",
                    seconds
            );

            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();

            // Half the leftover width puts the middle of the text at the middle of the screen. For
            // example, a 320-wide screen with 80-pixel text gives x = 120.
            int x = (sw - client.field_1772.method_27525(text)) / 2;

            int y = sh - 59;

            drawContext.method_27535(client.field_1772, text, x, y, 0xFF55FFFF);
        });
    }

    public static void setRemainingTicks(int ticks) {
        // Negative values are clamped to zero.
        remainingTicks = Math.max(0, ticks);
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }
}
