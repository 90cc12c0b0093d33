/*
 * Draws a mana bar with a centered "mana / max" label above the hotbar on each HUD render, reading
 * its values from ClientManaData and clamping them before drawing.
 */
package heritage.client.mana;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class ManaHud {
	private ManaHud() {
	}

	public static void init() {
		HudRenderCallback.EVENT.register(ManaHud::render);
	}

	private static void render(class_332 ctx, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		// Skips drawing when the client or client.field_1724 is null.
		if (client == null || client.field_1724 == null) return;
    if (client.field_1690.field_1842) return; // Vanilla F1 hides HUD elements.

		float mana = ClientManaData.getMana();
		float maxMana = ClientManaData.getMaxMana();

		// With no known maximum yet, the bar shows a full 15 / 15 placeholder instead of an empty
		// one.
		if (maxMana <= 0f) {
			maxMana = 15f;
			mana = maxMana;
		}

		mana = Math.max(0f, Math.min(mana, maxMana));

		int sw = client.method_22683().method_4486();
		int sh = client.method_22683().method_4502();
		int barW = 82;
		int barH = 7;
		int x = sw / 2 + 10;
		int y = sh - 52;
		// The filled width scales to the 82-pixel bar, e.g. 7.5 of 15 mana gives round(0.5 * 82) =
		// 41 pixels.
		int fill = maxMana <= 0f ? 0 : Math.round((mana / maxMana) * barW);

		// Compact mana bar on the right side above the hotbar.
		ctx.method_25294(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xB0000000);
		ctx.method_25294(x, y, x + barW, y + barH, 0xCC07111E);
		if (fill > 0) {
			ctx.method_25294(x, y, x + fill, y + barH, 0xFF1768AD);
			ctx.method_25294(x, y, x + fill, y + 1, 0x553C9ED6);
		}

		class_2561 text = class_2561.method_43470(formatMana(mana) + " / " + formatMana(maxMana));
		// Centers the label over the bar both ways; an odd leftover pixel is dropped by integer
		// division, shifting the text left or up.
		int tx = x + (barW - client.field_1772.method_27525(text)) / 2;
		int ty = y + (barH - client.field_1772.field_2000) / 2;
		ctx.method_27535(client.field_1772, text, tx, ty, 0xFFD8F3FF);
	}

	private static String formatMana(float value) {
		// Values within 0.05 of a whole number print as integers (14.97 gives "15"), others with
		// one decimal; Locale.ROOT keeps the decimal separator a dot.
		if (Math.abs(value - Math.round(value)) < 0.05f) {
			return Integer.toString(Math.round(value));
		}
		return String.format(Locale.ROOT, "%.1f", value);
	}
}
