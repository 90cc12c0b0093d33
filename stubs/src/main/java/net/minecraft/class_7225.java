// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225) with Impl and WrapperLookup.
package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

public interface class_7225<T> extends class_7871<T> {
    /** streamEntries */
    Stream<class_6880.class_6883<T>> method_42017();

    /** Impl: a wrapper that knows its registry key. */
    interface class_7226<T> extends class_7225<T> {
        /** getKey (of the registry) */
        class_5321<? extends class_2378<? extends T>> method_46765();
    }

    /** WrapperLookup: finds a registry's wrapper by the registry's key. */
    interface class_7874 {
        /** getOptional */
        <T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);
    }
}
