// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): the registries commands may look into.
package net.minecraft;

import java.util.Optional;

public final class class_7157 implements class_7225.class_7874 {
    private final class_7225.class_7874 registries;

    public class_7157(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    @Override
    public <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
        return registries.method_46759(registryKey);
    }
}
