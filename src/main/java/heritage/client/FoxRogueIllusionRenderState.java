/*
 * Per-entity state that holds one texture identifier. It starts at a fixed player skin path, so a
 * state that is never filled still names a usable texture.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10086;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class FoxRogueIllusionRenderState extends class_10086 {
    public class_2960 skinTexture = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");
}
