// Stand-in for Fabric API's KeyBindingHelper: adds a mod's key binding to the game's bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (!class_304.standinRegister(keyBinding)) {
            throw new IllegalArgumentException("Key binding " + keyBinding.standinTranslationKey() + " is already registered");
        }
        return keyBinding;
    }
}
