// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a value, registered (Reference) or direct.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getKey: empty for a direct entry */
    Optional<class_5321<T>> method_40230();

    /** isIn(tag) */
    boolean method_40220(class_6862<T> tag);

    /** matchesKey */
    default boolean method_40225(class_5321<T> key) {
        return method_40230().map(k -> k == key).orElse(false);
    }

    /** of: a direct entry, in no registry and no tag */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6880<>() {
            @Override
            public T comp_349() {
                return value;
            }

            @Override
            public Optional<class_5321<T>> method_40230() {
                return Optional.empty();
            }

            @Override
            public boolean method_40220(class_6862<T> tag) {
                return false;
            }

            @Override
            public String toString() {
                return "Direct{" + value + "}";
            }
        };
    }

    /** Reference: an entry registered in a registry under a key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_2370<T> registry;
        private final class_5321<T> key;
        private final T value;

        class_6883(class_2370<T> registry, class_5321<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        /** registryKey */
        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return registry.standinIsIn(this, tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
