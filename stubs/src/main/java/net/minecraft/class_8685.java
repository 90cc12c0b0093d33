// Stand-in for Minecraft's SkinTextures (intermediary class_8685): a player's skin texture.
package net.minecraft;

import standin.TextureAsset;

public record class_8685(TextureAsset comp_1626) {
}
