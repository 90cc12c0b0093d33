// Stand-in for DataFixerUpper's Codec: turns a value into stored data (here an NBT element) and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    /** The stored form of the value (for NbtCompound.CODEC: the compound itself). */
    Object standinEncode(A value);

    /** The value read back from its stored form. */
    A standinDecode(Object data);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public Object standinEncode(S value) {
                return self.standinEncode(from.apply(value));
            }

            @Override
            public S standinDecode(Object data) {
                return to.apply(self.standinDecode(data));
            }
        };
    }

    /** A codec whose stored form is the value itself, checked against the type. */
    static <A> Codec<A> standinIdentity(Class<A> type) {
        return new Codec<>() {
            @Override
            public Object standinEncode(A value) {
                return value;
            }

            @Override
            public A standinDecode(Object data) {
                return type.cast(data);
            }
        };
    }
}
