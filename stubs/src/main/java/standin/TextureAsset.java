// Stand-in for Minecraft's texture asset of a skin (the body texture of SkinTextures): its texture path.
package standin;

import net.minecraft.class_2960;

public record TextureAsset(class_2960 comp_3627) {
}
