/*
 * Registers the heritage:phoenix_arrow entity type in registry field_41177 as soon as the class
 * loads, built with Fabric's entity type builder at 0.5 by 0.5, a 64-block tracking range and
 * update rate 20. register() does nothing itself; calling it forces the class to load, which runs
 * that registration.
 */
package heritage.weapon.PhoenixBow;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class PhoenixEntities {
	private PhoenixEntities() {
	}

	public static final class_1299<PhoenixArrowEntity> PHOENIX_ARROW = class_2378.method_10230(class_7923.field_41177,
			class_2960.method_60655("heritage", "phoenix_arrow"), FabricEntityTypeBuilder
					.create(class_1311.field_17715, PhoenixArrowEntity::new)
					.dimensions(class_4048.method_18385(0.5F, 0.5F)).trackRangeBlocks(64).trackedUpdateRate(20)
					.build(entityTypeKey("phoenix_arrow")));


	/**
	 * The key uses the same namespace and path as the registration, so the built type and its
	 * registry entry carry one id.
	 */
	private static class_5321<class_1299<?>> entityTypeKey(String path) {
		return class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("heritage", path));
	}

	public static void register() {
	}
}
