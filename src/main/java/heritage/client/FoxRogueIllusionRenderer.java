/*
 * Picks a skin texture for illusion entities. During the state update it works out the owner's
 * skin and stores it in a FoxRogueIllusionRenderState, and method_4163 later reads that field
 * back. The lookup tries the connected player list entry for the owner's UUID first. If there is
 * no entry, it uses the default skin derived from the UUID alone. If no owner is tracked at all,
 * it uses the fixed fallback path. Both state factory methods return createRenderState's type, so
 * the instanceof checks in the two methods match.
 */
package heritage.client;

import heritage.entity.FoxRogueIllusionEntity;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10086;
import net.minecraft.class_1068;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3886;
import net.minecraft.class_5617;
import net.minecraft.class_634;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public final class FoxRogueIllusionRenderer extends class_3886 {
	private static final class_2960 FALLBACK_TEXTURE = class_2960.method_60655("minecraft",
			"textures/entity/player/wide/steve.png");

	public FoxRogueIllusionRenderer(class_5617.class_5618 context) {
		super(context);
	}

	public FoxRogueIllusionRenderState createRenderState() {
		return new FoxRogueIllusionRenderState();
	}

	public void method_62369(class_1642 entity, class_10086 renderState, float tickProgress) {
		super.method_62369(entity, renderState, tickProgress);
		// For any other entity or state type, the state keeps whatever the superclass filled in,
		// and the skin field keeps its default.
		if (!(entity instanceof FoxRogueIllusionEntity illusion)
				|| !(renderState instanceof FoxRogueIllusionRenderState illusionState)) {
			return;
		}

		UUID ownerUuid = illusion.getTrackedOwnerUuid();
		if (ownerUuid == null) {
			illusionState.skinTexture = FALLBACK_TEXTURE;
			return;
		}

		class_310 client = class_310.method_1551();
		class_634 networkHandler = client.method_1562();
		// With no network handler, or no player list entry for the owner, control falls through to
		// the UUID-based default skin below.
		if (networkHandler != null) {
			class_640 entry = networkHandler.method_2871(ownerUuid);
			if (entry != null) {
				illusionState.skinTexture = entry.method_52810().comp_1626().comp_3627();
				return;
			}
		}

		illusionState.skinTexture = class_1068.method_4648(ownerUuid).comp_1626().comp_3627();
	}

	public class_2960 method_4163(class_10086 renderState) {
		if (renderState instanceof FoxRogueIllusionRenderState illusionState) {
			return illusionState.skinTexture;
		}
		// Reached only for states built elsewhere, which carry no skin field.
		return FALLBACK_TEXTURE;
	}

	public class_10086 method_62584() {
		return createRenderState();
	}

	public class_10017 method_55269() {
		return createRenderState();
	}
}
