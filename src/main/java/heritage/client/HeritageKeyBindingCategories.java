/*
 * Holds the two key binding categories, MAIN and RPG. Each is built once from an identifier in the
 * heritage namespace, so bindings elsewhere can share the same objects.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_304;

@Environment(EnvType.CLIENT)
public final class HeritageKeyBindingCategories {
	private HeritageKeyBindingCategories() {
	}

	public static final class_304.class_11900 MAIN = class_304.class_11900.method_74698(class_2960.method_60655("heritage", "main"));
	public static final class_304.class_11900 RPG = class_304.class_11900.method_74698(class_2960.method_60655("heritage", "rpg"));
}
