/*
 * Shows one skill's name, its rank out of 5, its description and its extra lines in a centred
 * white panel, with a close button and, optionally, an upgrade button. The rank is read through
 * the getRank supplier and clamped to at least 0. Each frame, render compares it with
 * lastKnownRank and rebuilds the content when it differs, so a changed rank appears without
 * reopening the screen. The text comes from RpgSkillTexts for the current class. Wrapping and
 * wheel scrolling follow the same steps as RpgTextPagesScreen, applied to this screen's own
 * content list. Closing returns to the parent screen.
 */
package heritage.client.rpg;

import heritage.rpg.net.UpgradeSkillPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class RpgSkillInfoScreen extends class_437 {
	private final class_437 parent;
	private final int skillId;
	private final IntSupplier getRank;
	private final boolean allowUpgrade;
	private final List<class_2561> content = new ArrayList<>();
	private class_4185 upgradeButton;

	/**
	 * Holds the clamped rank the content was last built from. It starts below any clamped value,
	 * so it can never match before the first build.
	 */
	private int lastKnownRank = Integer.MIN_VALUE;

	/**
	 * scrollLine indexes wrapped rows, not content entries. visibleLines and maxScrollLine are
	 * recomputed in each render, so the wheel handler uses the previous frame's values.
	 */
	private int scrollLine = 0;
	private int visibleLines = 1;
	private int maxScrollLine = 0;

	public RpgSkillInfoScreen(class_437 parent, int skillId, IntSupplier getRank, boolean allowUpgrade) {
		super(class_2561.method_43471("screen.heritage.rpg.skill_info.title"));
		this.parent = parent;
		this.skillId = skillId;
		this.getRank = getRank;
		this.allowUpgrade = allowUpgrade;
	}

	@Override
	protected void method_25426() {
		this.buildContent();

		// Width is held between 220 and 390: a width of 320 gives max(220, 220) = 220, and 854
		// gives 390. render repeats this formula, so both must change together or the buttons
		// drift off the panel.
		int panelW = Math.min(390, Math.max(220, this.field_22789 - 100));
		int panelH = Math.min(220, Math.max(150, this.field_22790 - 100));
		int x = (this.field_22789 - panelW) / 2;
		int y = (this.field_22790 - panelH) / 2;

		this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), b -> this.method_25419())
				.method_46434(x + panelW - 22, y + 4, 18, 18)
				.method_46431());

		if (this.allowUpgrade) {
			this.upgradeButton = this.method_37063(class_4185
					.method_46430(class_2561.method_43470("Улучшить"), b -> {
						// After sending, content is rebuilt at once. That rebuild resets the
						// scroll to the top, and render rebuilds again once the supplier reports
						// the new rank.
						ClientPlayNetworking.send(new UpgradeSkillPayload(this.skillId));
						this.buildContent();
					})
					.method_46434(x + 10, y + panelH - 24, 100, 18)
					.method_46431());
			this.updateUpgradeButtonState();
		}
	}

	private void buildContent() {
		// A negative rank from the supplier is shown as 0.
		this.lastKnownRank = Math.max(0, this.getRank.getAsInt());
		this.content.clear();
		RpgSkillTexts.SkillText skill = RpgSkillTexts.get(this.skillId);
		this.content.add(class_2561.method_43470(skill.name()));
		this.content.add(class_2561.method_43470(""));
		this.content.add(class_2561.method_43470("Текущий уровень: " + this.lastKnownRank + "/5"));
		this.content.add(class_2561.method_43470(""));
		this.appendMultiline(skill.desc());
		for (String line : skill.lines()) {
			this.appendOptional(line);
		}
		// Every rebuild, including one caused by a rank change, jumps the view back to the first
		// row. maxScrollLine is then corrected in the next render.
		this.maxScrollLine = 0;
		this.scrollLine = 0;
	}

	private void updateUpgradeButtonState() {
		if (this.upgradeButton != null) {
			// The button is enabled only while the rank is below 5, and this is re-evaluated every
			// frame.
			this.upgradeButton.field_22763 = Math.max(0, this.getRank.getAsInt()) < 5;
		}
	}

	private void appendMultiline(String value) {
		if (value == null || value.isBlank()) {
			return;
		}
		// Splits on the newline character. String.split drops trailing empty pieces, so a
		// description ending in newlines adds no blank rows.
		for (String line : value.split("\\n")) {
			this.content.add(class_2561.method_43470(line));
		}
	}

	private void appendOptional(String value) {
		if (value == null || value.isBlank()) {
			return;
		}
		this.content.add(class_2561.method_43470(value));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		int rank = Math.max(0, this.getRank.getAsInt());
		if (rank != this.lastKnownRank) {
			this.buildContent();
		}
		this.updateUpgradeButtonState();

		this.method_25420(context, mouseX, mouseY, deltaTicks);

		int panelW = Math.min(390, Math.max(220, this.field_22789 - 100));
		int panelH = Math.min(220, Math.max(150, this.field_22790 - 100));
		int x = (this.field_22789 - panelW) / 2;
		int y = (this.field_22790 - panelH) / 2;

		context.method_25294(x, y, x + panelW, y + panelH, 0xFFFFFFFF);
		context.method_73198(x, y, panelW, panelH, 0xFFE0C76A);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, y + 10, 0xFF221B10);

		int innerX = x + 14;
		int innerY = y + 32;
		int innerW = panelW - 28;
		// Keeps 26 px more below the text when the upgrade button is present. With panelH 220 that
		// gives innerH 150, or 13 rows at 11 px each, against 176 and 16 rows without the button.
		int innerH = panelH - (this.allowUpgrade ? 70 : 44);

		List<class_5481> wrapped = this.getWrappedLines(innerW);
		// 9 is the font line height, plus 2 px spacing
		this.visibleLines = Math.max(1, innerH / (9 + 2));
		this.maxScrollLine = Math.max(0, wrapped.size() - this.visibleLines);
		this.scrollLine = clamp(this.scrollLine, 0, this.maxScrollLine);

		int end = Math.min(wrapped.size(), this.scrollLine + this.visibleLines);
		int drawY = innerY;
		for (int i = this.scrollLine; i < end; i++) {
			context.method_51430(this.field_22793, wrapped.get(i), innerX, drawY, 0xFF221B10, false);
			drawY += 9 + 2;
		}

		this.drawScrollbar(context, x + panelW - 8, innerY, innerH, wrapped.size());

		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	private void drawScrollbar(class_332 context, int x, int y, int height, int totalLines) {
		if (this.maxScrollLine <= 0 || totalLines <= this.visibleLines) {
			return;
		}

		context.method_25294(x, y, x + 3, y + height, 0x22000000);
		// The thumb is proportional to the visible share, but never shorter than 12 px. With
		// height 150, 13 visible rows and 20 total rows, it is 150*13/20 = 97 px, and its travel
		// of 53 px is split across maxScrollLine 7.
		int thumbH = Math.max(12, height * this.visibleLines / Math.max(1, totalLines));
		int travel = Math.max(1, height - thumbH);
		int thumbY = y + (travel * this.scrollLine) / Math.max(1, this.maxScrollLine);
		context.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xFFE0C76A);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// When nothing overflows, the event goes to the superclass instead of being consumed.
		if (this.maxScrollLine <= 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}

		// A positive amount scrolls back three rows; any other amount, zero included, scrolls
		// forward three.
		int delta = verticalAmount > 0.0 ? -3 : 3;
		this.scrollLine = clamp(this.scrollLine + delta, 0, this.maxScrollLine);
		return true;
	}

	private List<class_5481> getWrappedLines(int width) {
		List<class_5481> wrapped = new ArrayList<>();
		for (class_2561 line : this.content) {
			List<class_5481> local = this.field_22793.method_1728(line, width);
			// If wrapping yields no rows, one empty row is added, so every content entry, blank
			// spacers included, takes at least one row.
			if (local.isEmpty()) {
				wrapped.add(class_5481.field_26385);
				continue;
			}
			wrapped.addAll(local);
		}
		return wrapped;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
