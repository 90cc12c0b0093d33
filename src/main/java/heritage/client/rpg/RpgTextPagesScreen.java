/*
 * Draws a list of text lines in a dark panel near the top of the window, with a centred back
 * button below it. On every frame, render wraps each line to the panel width, works out how many
 * 11 px rows fit, clamps the scroll position and draws only the visible slice plus a scrollbar.
 * The mouse wheel moves that slice three rows at a time. Subclasses supply the finished lines
 * through the constructor.
 */
package heritage.client.rpg;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class RpgTextPagesScreen extends class_437 {
	protected final class_437 parent;
	protected final List<class_2561> lines;

	protected int scrollLine = 0;
	protected int visibleLines = 1;
	protected int maxScrollLine = 0;

	public RpgTextPagesScreen(class_437 parent, class_2561 title, List<class_2561> lines) {
		super(title);
		this.parent = parent;
		// The list is copied, so later changes to the caller's list do not reach the screen.
		this.lines = new ArrayList<>(lines);
	}

	@Override
	protected void method_25426() {
		int bottomY = this.field_22790 - 30;
		// The back button sits 30 px above the bottom edge and puts the parent screen back on the
		// client.
		this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), b -> this.field_22787.method_1507(this.parent))
				.method_46434((this.field_22789 - 100) / 2, bottomY, 100, 20)
				.method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		this.method_25420(context, mouseX, mouseY, deltaTicks);

		int panelW = Math.min(560, this.field_22789 - 40);
		int panelH = Math.min(300, this.field_22790 - 70);
		int x = (this.field_22789 - panelW) / 2;
		int y = 20;

		context.method_25294(x, y, x + panelW, y + panelH, 0xDD101010);
		context.method_73198(x, y, panelW, panelH, 0xFFE0C76A);

		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, y + 10, 0xFFFFFFFF);

		int innerX = x + 14;
		int innerY = y + 28;
		int innerW = panelW - 28;
		// Example: for a window 480 px high, panelH is min(300, 410) = 300. innerH is then 256,
		// which fits 256/11 = 23 rows; 30 wrapped rows give a maxScrollLine of 7.
		int innerH = panelH - 44;

		List<class_5481> wrapped = this.getWrappedLines(innerW);
		// 9 is the font line height, plus 2 px spacing
		this.visibleLines = Math.max(1, innerH / (9 + 2));
		this.maxScrollLine = Math.max(0, wrapped.size() - this.visibleLines);
		// Clamping here keeps the offset valid after a resize or a width change that alters the
		// wrapped row count.
		this.scrollLine = clamp(this.scrollLine, 0, this.maxScrollLine);

		int end = Math.min(wrapped.size(), this.scrollLine + this.visibleLines);
		int drawY = innerY;
		for (int i = this.scrollLine; i < end; i++) {
			context.method_51430(this.field_22793, wrapped.get(i), innerX, drawY, 0xFFF3F3F3, false);
			drawY += 9 + 2;
		}

		this.drawScrollbar(context, x + panelW - 8, innerY, innerH, wrapped.size());

		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	private void drawScrollbar(class_332 context, int x, int y, int height, int totalLines) {
		if (this.maxScrollLine <= 0 || totalLines <= this.visibleLines) {
			return;
		}

		context.method_25294(x, y, x + 3, y + height, 0x66000000);
		// With height 256, 23 visible rows and 30 total rows, the thumb is 5888/30 = 196 px. That
		// leaves 60 px of travel, so at scrollLine 7 the thumb top sits 60 px down.
		int thumbH = Math.max(12, height * this.visibleLines / Math.max(1, totalLines));
		int travel = Math.max(1, height - thumbH);
		int thumbY = y + (travel * this.scrollLine) / Math.max(1, this.maxScrollLine);
		context.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xFFE0C76A);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (this.maxScrollLine <= 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}

		// A positive amount scrolls back three rows; zero or negative scrolls forward. The result
		// is clamped using the maxScrollLine from the last render.
		int delta = verticalAmount > 0.0 ? -3 : 3;
		this.scrollLine = clamp(this.scrollLine + delta, 0, this.maxScrollLine);
		return true;
	}

	protected List<class_5481> getWrappedLines(int width) {
		List<class_5481> wrapped = new ArrayList<>();
		for (class_2561 line : this.lines) {
			List<class_5481> local = this.field_22793.method_1728(line, width);
			if (local.isEmpty()) {
				wrapped.add(class_5481.field_26385);
				continue;
			}
			wrapped.addAll(local);
		}
		return wrapped;
	}

	protected static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
