/*
 * Builds the tooltip for a crystal item: a colored rarity line and a blank line, then either three
 * detail lines or a hint to hold Shift. Whether Shift is down comes from isShiftDownClientSafe,
 * which answers false wherever the client screen class cannot be reached.
 */
package heritage.rpg.items;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Item with a detailed tooltip shown while Shift is held.
 */
public class CultCrystalItem extends class_1792 {
	public CultCrystalItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent,
			Consumer<class_2561> tooltip, class_1836 type) {
		tooltip.accept(class_2561.method_43471("tooltip.heritage.cult_crystal.rare").method_27692(class_124.field_1064));
		tooltip.accept(class_2561.method_43473());
		// Returns false on a server or after any reflection failure, so the hint line is shown
		// instead.
		if (isShiftDownClientSafe()) {
			tooltip.accept(class_2561.method_43471("tooltip.heritage.cult_crystal.line1")
					.method_27692(class_124.field_1075));
			tooltip.accept(class_2561.method_43471("tooltip.heritage.cult_crystal.line2")
					.method_27692(class_124.field_1080));
			tooltip.accept(class_2561.method_43471("tooltip.heritage.cult_crystal.line3")
					.method_27692(class_124.field_1080));
		} else {
			// The key name is passed as a translation argument so it appears inside the hint text
			// in its own color.
			tooltip.accept(class_2561.method_43469("tooltip.heritage.hold_shift",
					new Object[] { class_2561.method_43470("Shift").method_27692(class_124.field_1068) }));
		}
	}

	// Screen is client-only, so it is reached through reflection
	private static boolean isShiftDownClientSafe() {
		// A dedicated server has no screen class, so this answers false before trying the lookup.
		if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
			return false;
		}
		try {
			Class<?> screenClass = Class.forName("net.minecraft.class_437");
			Method hasShiftDown = screenClass.getDeclaredMethod("method_25442");
			// The method is static, so it is invoked with a null receiver; catching Throwable also
			// covers class loading errors.
			return (Boolean) hasShiftDown.invoke(null);
		} catch (Throwable ignored) {
			return false;
		}
	}
}
