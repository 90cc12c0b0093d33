/*
 * Draws the crystal staff cooldown as seconds, centered near the bottom of the screen, while the
 * stack from method_6047 matches ModItems.CRYSTAL_STAFF. The count comes in through
 * setRemainingTicks and falls by one per client tick. init registers both the render and tick
 * callbacks and should run once.
 */
package heritage.client;

import heritage.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD showing remaining cooldown for Crystal Staff.
 *
 * <p>The cooldown value is set via {@link #setRemainingTicks(int)}.</p>
 */
@Environment(EnvType.CLIENT)
public final class CrystalStaffCooldownHud {
    private CrystalStaffCooldownHud() {
    }

    private static int remainingTicks = 0;

    /**
     * A second call would add a second listener pair, doubling both the countdown speed and the
     * drawing.
     */
    public static void init() {
        HudRenderCallback.EVENT.register(CrystalStaffCooldownHud::render);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // No countdown without a world (field_1687 null), or while method_1493 returns true.
            if (client.field_1687 == null) return;
            if (client.method_1493()) return;
            if (remainingTicks > 0) remainingTicks--;
        });
    }

    public static void setRemainingTicks(int ticks) {
        remainingTicks = Math.max(0, ticks);
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    private static void render(class_332 ctx, class_9779 counter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // Only show this HUD if the player is holding the staff.
        if (!client.field_1724.method_6047().method_31574(ModItems.CRYSTAL_STAFF)) return;

        if (remainingTicks <= 0) return;

        // The float is passed straight into the translation arguments: 30 ticks gives 1.5f.
        float seconds = remainingTicks / 20.0f;
        int w = ctx.method_51421();
        int h = ctx.method_51443();

        class_2561 text = class_2561.method_43469("hud.heritage.crystal_staff_cooldown", seconds);
        int color = 0xFF3FA9FF; // light blue
        // Centered like the other cooldown HUDs, but 55 pixels above the bottom edge instead of
        // 59.
        int x = (w - client.field_1772.method_27525(text)) / 2;
        int y = h - 55;

        // The trailing true is the extra flag of method_51439, which the other HUDs do not pass.
        ctx.method_51439(client.field_1772, text, x, y, color, true);
    }
}
