// Stand-in for DataFixerUpper's MapCodec: here only a holder of how to make the value (blocks return one from getCodec).
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }

    /** Makes a value the way the codec would when decoding an empty map. */
    public A standinCreate() {
        return factory.get();
    }
}
