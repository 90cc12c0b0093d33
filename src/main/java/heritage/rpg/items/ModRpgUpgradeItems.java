/*
 * Registers four player head items in the item registry under the "heritage" namespace, each a
 * DescribedItem with its own rarity and tooltip key. The public fields stay null until register
 * runs and then hold the registered instances.
 */
package heritage.rpg.items;

import heritage.item.DescribedItem;

import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Registers the player head items.
 */
public final class ModRpgUpgradeItems {
	public static class_1792 PLAYER_HEAD;
	public static class_1792 ELITE_PLAYER_HEAD;
	public static class_1792 EPIC_PLAYER_HEAD;
	public static class_1792 LEGENDARY_PLAYER_HEAD;

	private ModRpgUpgradeItems() {
	}

	/**
	 * Builds the registry key for an item name; itemSettings attaches it to the settings, and
	 * register uses the same name for the id.
	 */
	private static class_5321<class_1792> itemKey(String name) {
		return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("heritage", name));
	}

	private static class_1792.class_1793 itemSettings(String name) {
		return new class_1792.class_1793().method_63686(itemKey(name));
	}

	public static void register() {
		// A non-null PLAYER_HEAD means registration has already run, so repeat calls return early
		// instead of registering the same ids twice.
		if (PLAYER_HEAD != null)
			return;

		// All four heads stack to 64; only the rarity and tooltip key differ between them.
		PLAYER_HEAD = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "player_head"),
				new DescribedItem(
				itemSettings("player_head").method_7889(64).method_7894(class_1814.field_8906),
				"tooltip.heritage.player_head"));

		ELITE_PLAYER_HEAD = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "elite_player_head"),
				new DescribedItem(
				itemSettings("elite_player_head").method_7889(64).method_7894(class_1814.field_8907),
				"tooltip.heritage.elite_player_head"));

		EPIC_PLAYER_HEAD = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "epic_player_head"),
				new DescribedItem(
				itemSettings("epic_player_head").method_7889(64).method_7894(class_1814.field_8903),
				"tooltip.heritage.epic_player_head"));

		LEGENDARY_PLAYER_HEAD = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "legendary_player_head"),
				new DescribedItem(
				itemSettings("legendary_player_head").method_7889(64).method_7894(class_1814.field_8904),
				"tooltip.heritage.legendary_player_head"));
	}
}
