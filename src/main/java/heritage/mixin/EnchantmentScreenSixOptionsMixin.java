/*
 * Replaces the target screen's click handling, background drawing and render pass so that it shows
 * six enchantment options in three rows of two instead of a single column. The option geometry
 * helpers are shared by the click test, the background drawing and the hover checks, so all of
 * them use the same slot rectangles. Each option reads its power, enchantment id and level from
 * the handler's arrays at the same index. Lapis and base experience costs are fixed per option,
 * and the experience preview is raised by the item's usage as reported by
 * HeritageEnchantmentLimits. Outside creative the tooltip adds cost, limit and description lines
 * for the mod's own enchantments.
 */
package heritage.mixin;

import com.google.common.collect.Lists;

import heritage.ModEnchants;
import heritage.enchant.HeritageEnchantmentLimits;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1718;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_486;
import net.minecraft.class_5244;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Client-only mixin; the three overwritten methods fully replace the target's versions, so any
 * change to the option layout must be made in the shared helpers below to keep clicks and drawing
 * aligned.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_486.class)
public abstract class EnchantmentScreenSixOptionsMixin extends class_465<class_1718> {
	/**
	 * Handler arrays field_7808, field_7810 and field_7812 are indexed from 0 up to this count, so
	 * they must hold at least six entries.
	 */
	@Unique
	private static final int HERITAGE_ENCHANTMENT_OPTION_COUNT = 6;
	/**
	 * Options fill rows left to right: options 0 and 1 are row 0, options 2 and 3 are row 1, and
	 * options 4 and 5 are row 2.
	 */
	@Unique
	private static final int HERITAGE_OPTIONS_PER_ROW = 2;
	@Unique
	private static final int HERITAGE_SLOT_WIDTH = 54;
	@Unique
	private static final int HERITAGE_SLOT_HEIGHT = 19;
	/**
	 * Offsets of option 0 from the background's top-left corner; later options step by one slot
	 * width per column and one slot height per row.
	 */
	@Unique
	private static final int HERITAGE_SLOT_START_X = 60;
	@Unique
	private static final int HERITAGE_SLOT_START_Y = 14;
	/**
	 * Indexed by option row, so the three rows map to the level_1, level_2 and level_3 sprites in
	 * order.
	 */
	@Unique
	private static final class_2960[] HERITAGE_LEVEL_TEXTURES = new class_2960[] {
		class_2960.method_60656("container/enchanting_table/level_1"),
		class_2960.method_60656("container/enchanting_table/level_2"),
		class_2960.method_60656("container/enchanting_table/level_3")
	};
	@Unique
	private static final class_2960[] HERITAGE_LEVEL_DISABLED_TEXTURES = new class_2960[] {
		class_2960.method_60656("container/enchanting_table/level_1_disabled"),
		class_2960.method_60656("container/enchanting_table/level_2_disabled"),
		class_2960.method_60656("container/enchanting_table/level_3_disabled")
	};
	@Unique
	private static final class_2960 HERITAGE_ENCHANTMENT_SLOT_DISABLED_TEXTURE = class_2960.method_60656("container/enchanting_table/enchantment_slot_disabled");
	@Unique
	private static final class_2960 HERITAGE_ENCHANTMENT_SLOT_HIGHLIGHTED_TEXTURE = class_2960.method_60656("container/enchanting_table/enchantment_slot_highlighted");
	@Unique
	private static final class_2960 HERITAGE_ENCHANTMENT_SLOT_TEXTURE = class_2960.method_60656("container/enchanting_table/enchantment_slot");
	/**
	 * Drawn whole from texture coordinate 0,0 with a declared 256 by 256 texture size.
	 */
	@Unique
	private static final class_2960 HERITAGE_TEXTURE = class_2960.method_60656("textures/gui/container/enchanting_table.png");

	protected EnchantmentScreenSixOptionsMixin(class_1718 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
	}

	/**
	 * The empty body is ignored at runtime because the Shadow annotation binds calls to the
	 * target's own method_52223; it is called once per background draw with the background's
	 * top-left corner.
	 */
	@Shadow
	private void method_52223(class_332 context, int x, int y) {
	}

	/**
	 * Hit-tests all six slot rectangles and hands the first match to method_2900; clicks outside
	 * every slot fall through to the parent handler.
	 */
	@Override
	@Overwrite
	public boolean method_25402(class_11909 click, boolean doubleClick) {
		double mouseX = click.comp_4798();
		double mouseY = click.comp_4799();
		click.method_74245();
		// Top-left of the background: half the difference between the screen size and the
		// background size on each axis, the same origin the background drawing uses.
		int x = (this.field_22789 - this.field_2792) / 2;
		int y = (this.field_22790 - this.field_2779) / 2;

		for (int option = 0; option < HERITAGE_ENCHANTMENT_OPTION_COUNT; option++) {
			int optionX = x + heritage$getOptionX(option);
			int optionY = y + heritage$getOptionY(option);
			double localX = mouseX - optionX;
			double localY = mouseY - optionY;
			// Bounds are half-open, so with the origin at 0 and option 1 starting at x 114, a
			// click at x 168 belongs to neither option 1 nor the space to its right.
			if (localX >= 0.0 && localY >= 0.0 && localX < HERITAGE_SLOT_WIDTH && localY < HERITAGE_SLOT_HEIGHT) {
				// Passes the handler's field_7763 together with the option index, then returns
				// true so the parent handler does not also see the click.
				this.field_22787.field_1761.method_2900(this.field_2797.field_7763, option);
				return true;
			}
		}

		return super.method_25402(click, doubleClick);
	}

	/**
	 * Draws the background, then each option in grid order; an option is shown as disabled when
	 * its power is zero or when the player lacks lapis or experience outside creative.
	 */
	@Overwrite
	public void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		int x = (this.field_22789 - this.field_2792) / 2;
		int y = (this.field_22790 - this.field_2779) / 2;
		context.method_25290(
			class_10799.field_56883,
			HERITAGE_TEXTURE,
			x,
			y,
			0.0F,
			0.0F,
			this.field_2792,
			this.field_2779,
			256,
			256
		);
		// Must follow the background blit so that whatever method_52223 draws appears on top of
		// it.
		this.method_52223(context, x, y);
		int lapisCount = this.field_2797.method_7638();

		// Row is needed separately because the level sprite depends only on the row, so both
		// options in a row share a level icon.
		for (int option = 0; option < HERITAGE_ENCHANTMENT_OPTION_COUNT; option++) {
			int row = heritage$getOptionRow(option);
			int optionX = x + heritage$getOptionX(option);
			int optionY = y + heritage$getOptionY(option);
			int power = this.field_2797.field_7808[option];
			int lapisCost = heritage$getLapisCost(option);
			// Zero power means an empty option: it gets the disabled slot sprite and no icon, name
			// or number, and the continue skips all cost checks.
			if (power == 0) {
				context.method_52706(
					class_10799.field_56883,
					HERITAGE_ENCHANTMENT_SLOT_DISABLED_TEXTURE,
					optionX,
					optionY,
					HERITAGE_SLOT_WIDTH,
					HERITAGE_SLOT_HEIGHT
				);
				continue;
			}

			String slotNumberText = Integer.toString(option + 1);
			int textColor = -128;
			int level = this.field_2797.field_7810[option];
			// The id in field_7812 is looked up in the registry selected by
			// class_7924.field_41265; an empty result still draws the slot but shows the name
			// placeholder and the base cost.
			Optional<class_6880.class_6883<class_1887>> enchantment = this.field_22787.field_1687
				.method_30349()
				.method_30530(class_7924.field_41265)
				.method_40265(this.field_2797.field_7812[option]);
			// A known enchantment with a positive level uses the limit-scaled preview cost;
			// otherwise the flat per-option cost is used, for example 300 for option 4.
			int experienceCost = enchantment.isPresent() && level > 0
				? heritage$getPreviewExperienceCost(option, enchantment.get(), level)
				: heritage$getBaseExperienceCost(option);
			// Lapis and experience are checked separately and either shortfall disables the
			// option; the field_7477 flag, the same one render reads as creative, overrides both.
			boolean disabled = (lapisCount < lapisCost || heritage$getCurrentPlayerExperience() < experienceCost)
				&& !this.field_22787.field_1724.method_31549().field_7477;
			class_2960 slotTexture = HERITAGE_ENCHANTMENT_SLOT_TEXTURE;
			class_2960 levelTexture = HERITAGE_LEVEL_TEXTURES[row];
			if (disabled) {
				slotTexture = HERITAGE_ENCHANTMENT_SLOT_DISABLED_TEXTURE;
				levelTexture = HERITAGE_LEVEL_DISABLED_TEXTURES[row];
				textColor = -12550128;
			} else if (heritage$isMouseOverOption(x, y, option, mouseX, mouseY)) {
				slotTexture = HERITAGE_ENCHANTMENT_SLOT_HIGHLIGHTED_TEXTURE;
				textColor = -128;
			}

			context.method_52706(
				class_10799.field_56883,
				slotTexture,
				optionX,
				optionY,
				HERITAGE_SLOT_WIDTH,
				HERITAGE_SLOT_HEIGHT
			);
			// The 16 by 16 level icon sits one pixel inside the slot, which is why the name starts
			// 18 pixels in.
			context.method_52706(class_10799.field_56883, levelTexture, optionX + 1, optionY + 1, 16, 16);
			String enchantmentName = heritage$getEnchantmentDisplayName(option);
			// Room left for the name after the icon, margins and slot number; with a 5-pixel-wide
			// digit that is 54 - 22 - 5 = 27 pixels, and it never drops below 12.
			int nameWidth = Math.max(12, HERITAGE_SLOT_WIDTH - 22 - this.field_22793.method_1727(slotNumberText));
			String trimmedName = this.field_22793.method_27523(enchantmentName, nameWidth);
			context.method_27535(this.field_22793, class_2561.method_43470(trimmedName), optionX + 18, optionY + 6, textColor);
			// The option number is right-aligned 3 pixels from the slot's right edge and placed
			// lower than the name so the two do not overlap.
			context.method_25303(
				this.field_22793,
				slotNumberText,
				optionX + HERITAGE_SLOT_WIDTH - 3 - this.field_22793.method_1727(slotNumberText),
				optionY + 10,
				disabled ? -12550128 : -8323296
			);
		}
	}

	/**
	 * Runs the parent render and method_2380 first, then shows a tooltip for at most one hovered
	 * option, because the loop breaks after the first match.
	 */
	@Override
	@Overwrite
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
		boolean creative = this.field_22787.field_1724.method_31549().field_7477;
		int lapisCount = this.field_2797.method_7638();

		for (int option = 0; option < HERITAGE_ENCHANTMENT_OPTION_COUNT; option++) {
			int power = this.field_2797.field_7808[option];
			Optional<class_6880.class_6883<class_1887>> enchantment = this.field_22787.field_1687
				.method_30349()
				.method_30530(class_7924.field_41265)
				.method_40265(this.field_2797.field_7812[option]);
			// Options whose id has no registry entry never get a tooltip, even if their power is
			// positive.
			if (enchantment.isEmpty()) {
				continue;
			}

			int level = this.field_2797.field_7810[option];
			int lapisCost = heritage$getLapisCost(option);
			// The hover box passed to method_2378 is 17 pixels tall, two less than the slot height
			// used for clicks and highlighting.
			if (this.method_2378(heritage$getOptionX(option), heritage$getOptionY(option), HERITAGE_SLOT_WIDTH, 17, mouseX, mouseY)
				&& power > 0
				&& level >= 0) {
				List<class_2561> tooltip = Lists.newArrayList();
				tooltip.add(class_1887.method_8179(enchantment.get(), level).method_27661().method_27692(class_124.field_1068));
				heritage$addEnchantmentDescriptionTooltip(tooltip, enchantment.get(), level);
				// Creative players see only the name and description lines; the cost, limit and
				// single-enchant lines are skipped.
				if (!creative) {
					tooltip.add(class_5244.field_39003);
					class_5250 lapisText = lapisCost == 1
						? class_2561.method_43471("container.enchant.lapis.one")
						: class_2561.method_43469("container.enchant.lapis.many", lapisCost);
					// Lapis text uses field_1080 when the player has enough and field_1061
					// otherwise; the experience line below uses the same rule.
					tooltip.add(lapisText.method_27692(lapisCount >= lapisCost ? class_124.field_1080 : class_124.field_1061));
					int experienceCost = heritage$getPreviewExperienceCost(option, enchantment.get(), level);
					tooltip.add(
						class_2561.method_43469("tooltip.heritage.enchanting.experience_cost", experienceCost)
							.method_27692(heritage$getCurrentPlayerExperience() >= experienceCost ? class_124.field_1080 : class_124.field_1061)
					);
					heritage$addEnchantmentLimitTooltip(tooltip, enchantment.get(), level);
					tooltip.add(
						class_2561.method_43471("tooltip.heritage.enchanting.single_enchant").method_27692(class_124.field_1063)
					);
				}

				context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
				break;
			}
		}
	}

	/**
	 * Adds description lines only for enchantments that map to a mod id and only for a positive
	 * level; every key for that id receives the same formatted value as its argument.
	 */
	@Unique
	private static void heritage$addEnchantmentDescriptionTooltip(
		List<class_2561> tooltip,
		class_6880<class_1887> enchantment,
		int level
	) {
		String id = heritage$getHeritageEnchantmentId(enchantment);
		if (id == null || level <= 0) {
			return;
		}

		for (String key : heritage$getEnchantmentDescriptionKeys(id)) {
			tooltip.add(class_2561.method_43469(key, heritage$getEnchantmentDescriptionValue(id, level)).method_27692(class_124.field_1080));
		}
	}

	/**
	 * Compares the holder against each ModEnchants key in turn and returns the first match; a null
	 * holder or an enchantment outside the list yields null.
	 */
	@Unique
	private static String heritage$getHeritageEnchantmentId(class_6880<class_1887> enchantment) {
		if (enchantment == null) {
			return null;
		} else if (enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
			return "attack_speed";
		} else if (enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)) {
			return "effect_resistance";
		} else if (enchantment.method_40225(ModEnchants.ACCURACY_KEY)) {
			return "accuracy";
		} else if (enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)) {
			return "mob_experience";
		} else if (enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)) {
			return "ore_experience";
		} else if (enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)) {
			return "magical_spectrum";
		} else if (enchantment.method_40225(ModEnchants.DESOLATOR_KEY)) {
			return "desolator";
		} else if (enchantment.method_40225(ModEnchants.STUNNING_SHOT_KEY)) {
			return "stunning_shot";
		} else if (enchantment.method_40225(ModEnchants.STUN_KEY)) {
			return "stun";
		} else if (enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)) {
			return "vampirism";
		} else if (enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)) {
			return "echo_strike";
		} else if (enchantment.method_40225(ModEnchants.HASTE_KEY)) {
			return "haste";
		} else if (enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)) {
			return "exquisite_wood";
		} else if (enchantment.method_40225(ModEnchants.FREEZE_KEY)) {
			return "freeze";
		} else if (enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
			return "weakening";
		} else if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
			return "agility";
		} else if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
			return "regeneration";
		} else if (enchantment.method_40225(ModEnchants.NETHER_MINER_KEY)) {
			return "nether_miner";
		} else if (enchantment.method_40225(ModEnchants.SEA_GLIDE_KEY)) {
			return "sea_glide";
		} else if (enchantment.method_40225(ModEnchants.STORMCALLER_KEY)) {
			return "stormcaller";
		} else if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
			return "magic_protection";
		} else if (enchantment.method_40225(ModEnchants.VOID_CURSE_KEY)) {
			return "void_curse";
		} else if (enchantment.method_40225(ModEnchants.CRACK_KEY)) {
			return "crack";
		} else if (enchantment.method_40225(ModEnchants.DULLNESS_KEY)) {
			return "dullness";
		} else if (enchantment.method_40225(ModEnchants.ETHEREAL_CURSE_KEY)) {
			return "ethereal_curse";
		} else if (enchantment.method_40225(ModEnchants.MISFORTUNE_KEY)) {
			return "misfortune";
		}

		return null;
	}

	/**
	 * Three ids have two description keys ending in .1 and .2; every other id has only the .1 key.
	 */
	@Unique
	private static String[] heritage$getEnchantmentDescriptionKeys(String id) {
		return switch (id) {
			case "magical_spectrum", "echo_strike", "weakening" -> new String[] {
				"tooltip.heritage.enchantment_book." + id + ".1",
				"tooltip.heritage.enchantment_book." + id + ".2"
			};
			default -> new String[] {"tooltip.heritage.enchantment_book." + id + ".1"};
		};
	}

	/**
	 * Ids without a case here get an empty string as the tooltip argument; regeneration uses plain
	 * decimals while the others use percentages.
	 */
	@Unique
	private static String heritage$getEnchantmentDescriptionValue(String id, int level) {
		return switch (id) {
			case "attack_speed" -> heritage$percentByLevel(level, 8.0, 12.0);
			case "effect_resistance" -> heritage$percentByLevel(level, 4.0, 8.0, 12.0);
			case "magic_protection" -> heritage$percentByLevel(level, 4.0, 8.0, 12.0, 16.0);
			case "accuracy" -> heritage$percentByLevel(level, 4.0, 8.0);
			case "mob_experience" -> heritage$percentByLevel(level, 10.0, 20.0, 30.0);
			case "ore_experience" -> heritage$percentByLevel(level, 15.0, 30.0, 45.0);
			case "desolator" -> heritage$percentByLevel(level, 4.0, 8.0, 12.0);
			case "vampirism" -> heritage$percentByLevel(level, 10.0, 15.0, 20.0);
			case "freeze" -> heritage$percentByLevel(level, 7.0, 14.0);
			case "weakening" -> heritage$percentByLevel(level, 12.5, 25.0);
			case "agility" -> heritage$percentByLevel(level, 4.0, 8.0, 12.0);
			case "regeneration" -> heritage$decimalByLevel(level, 0.1, 0.2, 0.3);
			default -> "";
		};
	}

	@Unique
	private static String heritage$percentByLevel(int level, double... values) {
		if (values.length == 0) {
			return "0%";
		}

		int index = Math.max(0, Math.min(level, values.length) - 1);
		return heritage$format(values[index]) + "%";
	}

	@Unique
	private static String heritage$decimalByLevel(int level, double... values) {
		if (values.length == 0) {
			return "0";
		}

		int index = Math.max(0, Math.min(level, values.length) - 1);
		return heritage$format(values[index]);
	}

	/**
	 * Whole numbers print without a decimal point, for example 8.0 gives 8; other values round to
	 * two places and drop trailing zeros, so 12.5 becomes 12.50 and then 12.5.
	 */
	@Unique
	private static String heritage$format(double value) {
		if (Math.abs(value - Math.rint(value)) < 0.0001) {
			return Integer.toString((int)Math.rint(value));
		}

		String text = String.format(Locale.US, "%.2f", value);
		while (text.contains(".") && text.endsWith("0")) {
			text = text.substring(0, text.length() - 1);
		}
		if (text.endsWith(".")) {
			text = text.substring(0, text.length() - 1);
		}

		return text;
	}

	/**
	 * Splits the text into at most two lines, scales them to fit the width between 0.4 and 0.75,
	 * and centers the block in a 17-pixel-high area and each line horizontally.
	 */
	@Unique
	private void heritage$drawEnchantmentSlotText(
		class_332 context,
		String text,
		int x,
		int y,
		int width,
		int color
	) {
		List<String> lines = heritage$splitEnchantmentLines(text);
		int maxLineWidth = 1;
		for (String line : lines) {
			maxLineWidth = Math.max(maxLineWidth, this.field_22793.method_1727(line));
		}

		// Example: width 40 and a widest line of 80 pixels give scale 0.5, line height round(4.5)
		// = 5, two lines total 10, so drawing starts at y + 3.
		float scale = Math.min(0.75f, width / (float)maxLineWidth);
		scale = Math.max(0.4f, scale);
		// 9 is the font's line height
		int lineHeight = Math.max(4, Math.round(9.0f * scale));
		int totalHeight = Math.max(lineHeight, lines.size() * lineHeight);
		int startY = y + Math.max(0, (17 - totalHeight) / 2);

		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int lineWidth = Math.round(this.field_22793.method_1727(line) * scale);
			int drawX = x + Math.max(0, (width - lineWidth) / 2);
			int drawY = startY + i * lineHeight;
			heritage$drawScaledText(context, class_2561.method_43470(line), drawX, drawY, scale, color);
		}
	}

	/**
	 * Null, blank or the placeholder itself yield the placeholder; a single word is kept on one
	 * line.
	 */
	@Unique
	private List<String> heritage$splitEnchantmentLines(String text) {
		String normalized = text == null ? "" : text.trim();
		if (normalized.isEmpty() || "???".equals(normalized)) {
			return List.of("???");
		}

		String[] parts = normalized.split(" +");
		if (parts.length <= 1) {
			return List.of(normalized);
		}

		String bestLine1 = normalized;
		String bestLine2 = "";
		int bestWidth = this.field_22793.method_1727(normalized);

		// Tries every split between words and keeps the one with the narrowest wider half; a split
		// is taken only if it is strictly narrower than the unsplit text, otherwise one line is
		// returned.
		for (int i = 1; i < parts.length; i++) {
			String line1 = String.join(" ", Arrays.copyOfRange(parts, 0, i));
			String line2 = String.join(" ", Arrays.copyOfRange(parts, i, parts.length));
			int current = Math.max(this.field_22793.method_1727(line1), this.field_22793.method_1727(line2));
			if (current < bestWidth) {
				bestWidth = current;
				bestLine1 = line1;
				bestLine2 = line2;
			}
		}

		if (bestLine2.isEmpty()) {
			return List.of(bestLine1);
		}

		return List.of(bestLine1, bestLine2);
	}

	/**
	 * Coordinates are divided by the scale so that, after the matrix scale, text still lands at
	 * the given screen position; for example x 100 at scale 0.5 is drawn at 200 in scaled space.
	 */
	@Unique
	private void heritage$drawScaledText(class_332 context, class_2561 text, int x, int y, float scale, int color) {
		context.method_51448().pushMatrix();
		context.method_51448().scale(scale, scale);
		float inverseScale = 1.0f / scale;
		context.method_51439(
			this.field_22793,
			text,
			Math.round(x * inverseScale),
			Math.round(y * inverseScale),
			color,
			false
		);
		// The pop must match the push above, or the scale would carry over into everything drawn
		// afterwards.
		context.method_51448().popMatrix();
	}

	@Unique
	private void heritage$drawTextWrapped(class_332 context, class_2561 text, int x, int y, int width, int color) {
		for (class_5481 line : this.field_22793.method_1728(text, width)) {
			context.method_51430(this.field_22793, line, x, y, color, false);
			// advance by the font's line height
			y += 9;
		}
	}

	/**
	 * Reads the item in slot 0 and adds one line with the points this option would add, the total
	 * after enchanting and the limit; a negative limit adds no line.
	 */
	@Unique
	private void heritage$addEnchantmentLimitTooltip(List<class_2561> tooltip, class_6880<class_1887> enchantment, int level) {
		class_1799 enchantingStack = this.field_2797.method_7611(0).method_7677();
		int limit = HeritageEnchantmentLimits.getLimit(enchantingStack);
		if (limit < 0) {
			return;
		}

		class_9304 currentEnchantments = class_1890.method_57532(enchantingStack);
		int used = HeritageEnchantmentLimits.getUsed(enchantingStack, currentEnchantments);
		int usedAfter = HeritageEnchantmentLimits.getUsedWithCandidate(
			enchantingStack,
			currentEnchantments,
			enchantment,
			level
		);
		// Example: used 3, usedAfter 5 and limit 4 give added 2, and because 5 exceeds 4 the line
		// uses field_1061 instead of field_1080.
		int added = Math.max(0, usedAfter - used);
		class_124 color = usedAfter > limit ? class_124.field_1061 : class_124.field_1080;
		tooltip.add(class_2561.method_43469("tooltip.heritage.enchanting.limit_cost", added, usedAfter, limit).method_27692(color));
	}

	@Unique
	private String heritage$getEnchantmentDisplayName(int option) {
		Optional<class_6880.class_6883<class_1887>> enchantment = this.field_22787.field_1687
			.method_30349()
			.method_30530(class_7924.field_41265)
			.method_40265(this.field_2797.field_7812[option]);
		if (enchantment.isEmpty() || this.field_2797.field_7810[option] <= 0) {
			return "???";
		}

		String fullName = class_1887.method_8179(enchantment.get(), this.field_2797.field_7810[option]).getString();
		return heritage$stripLevelSuffix(fullName);
	}

	@Unique
	private String heritage$stripLevelSuffix(String fullName) {
		if (fullName == null) {
			return "???";
		}

		String trimmed = fullName.trim();
		int split = trimmed.lastIndexOf(' ');
		if (split <= 0) {
			return trimmed;
		}

		String suffix = trimmed.substring(split + 1);
		if (suffix.matches("[IVXLCDM]+")) {
			return trimmed.substring(0, split).trim();
		}

		return trimmed;
	}

	@Unique
	private static int heritage$getOptionRow(int option) {
		return option / HERITAGE_OPTIONS_PER_ROW;
	}

	@Unique
	private static int heritage$getOptionColumn(int option) {
		return option % HERITAGE_OPTIONS_PER_ROW;
	}

	/**
	 * Example: option 3 is row 1, column 1, so it sits at x 60 + 54 = 114 and y 14 + 19 = 33
	 * relative to the background.
	 */
	@Unique
	private static int heritage$getOptionX(int option) {
		return HERITAGE_SLOT_START_X + heritage$getOptionColumn(option) * HERITAGE_SLOT_WIDTH;
	}

	@Unique
	private static int heritage$getOptionY(int option) {
		return HERITAGE_SLOT_START_Y + heritage$getOptionRow(option) * HERITAGE_SLOT_HEIGHT;
	}

	@Unique
	private static int heritage$getLapisCost(int option) {
		if (option <= 1) {
			return 2;
		} else if (option <= 3) {
			return 4;
		} else if (option == 4) {
			return 8;
		}

		return 16;
	}

	@Unique
	private static int heritage$getBaseExperienceCost(int option) {
		if (option <= 1) {
			return 65;
		} else if (option <= 3) {
			return 150;
		} else if (option == 4) {
			return 300;
		}

		return 500;
	}

	@Unique
	private int heritage$getCurrentPlayerExperience() {
		return heritage$getTotalExperienceForLevel(this.field_22787.field_1724.field_7520)
			+ Math.round(this.field_22787.field_1724.field_7510 * this.field_22787.field_1724.method_7349());
	}

	@Unique
	private static int heritage$getTotalExperienceForLevel(int targetLevel) {
		int total = 0;
		for (int level = 0; level < targetLevel; level++) {
			total += heritage$getExperienceToNextLevel(level);
		}

		return total;
	}

	@Unique
	private static int heritage$getExperienceToNextLevel(int level) {
		if (level >= 30) {
			return 112 + (level - 30) * 9;
		} else if (level >= 15) {
			return 37 + (level - 15) * 5;
		}

		return 7 + level * 2;
	}

	@Unique
	private int heritage$getPreviewExperienceCost(int option, class_6880<class_1887> enchantment, int level) {
		class_1799 enchantingStack = this.field_2797.method_7611(0).method_7677();
		class_9304 currentEnchantments = class_1890.method_57532(enchantingStack);
		int experienceCost = heritage$getBaseExperienceCost(option);
		int usedLimitAfterEnchanting = HeritageEnchantmentLimits.getUsedWithCandidate(
			enchantingStack,
			currentEnchantments,
			enchantment,
			level
		);
		if (usedLimitAfterEnchanting > 0) {
			experienceCost = (int)Math.ceil(experienceCost * (1.0 + usedLimitAfterEnchanting * 0.05));
		}

		return Math.max(0, experienceCost);
	}

	@Unique
	private static boolean heritage$isMouseOverOption(int screenX, int screenY, int option, int mouseX, int mouseY) {
		int localX = mouseX - (screenX + heritage$getOptionX(option));
		int localY = mouseY - (screenY + heritage$getOptionY(option));
		return localX >= 0 && localY >= 0 && localX < HERITAGE_SLOT_WIDTH && localY < HERITAGE_SLOT_HEIGHT;
	}
}
