// Stand-in for Minecraft's DefaultSkinHelper (intermediary class_1068): picks a default skin from a player's UUID.
package net.minecraft;

import java.util.UUID;

import standin.TextureAsset;

public final class class_1068 {
    private static final String[] SKINS = {"wide/steve", "slim/alex"};

    private class_1068() {
    }

    public static class_8685 method_4648(UUID uuid) {
        String skin = SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
        return new class_8685(new TextureAsset(class_2960.method_60656("textures/entity/player/" + skin + ".png")));
    }
}
