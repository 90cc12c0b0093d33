// Stand-in for Minecraft's PacketCodec (intermediary class_9139): writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> extends class_9141<B, V> {
    void encode(B buf, V value);

    /** unit: writes nothing, always reads the given value */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56438((v, buf) -> {
            if (!value.equals(v)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
        }, buf -> value);
    }

    /** of(encoder, decoder) */
    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }

            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    /** tuple: one field */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> getter, Function<T1, C> factory) {
        return method_56438((value, buf) -> codec.encode(buf, getter.apply(value)), buf -> factory.apply(codec.decode(buf)));
    }
}
