/*
 * Draws every entity it handles with one fixed player skin and ignores the state passed in.
 * method_55269 reuses the superclass's own factory, method_62584, instead of building a separate
 * state type.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10086;
import net.minecraft.class_2960;
import net.minecraft.class_3886;
import net.minecraft.class_5617;

@Environment(EnvType.CLIENT)
public class GlassDoubleRenderer extends class_3886 {

	private static final class_2960 TEXTURE = class_2960.method_60655(
			"minecraft", "textures/entity/player/wide/steve.png");

	public GlassDoubleRenderer(class_5617.class_5618 ctx) {
		super(ctx);
	}

	@Override
	public class_2960 method_4163(class_10086 state) {
		return TEXTURE;
	}

	@Override
	public class_10017 method_55269() {
		return super.method_62584();
	}
}
