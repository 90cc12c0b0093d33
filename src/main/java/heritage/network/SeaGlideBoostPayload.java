/*
 * Network payload that carries one boolean under a fixed heritage identifier, with a hand-written
 * codec that writes and reads exactly that value.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SeaGlideBoostPayload(boolean held) implements class_8710 {
    public static final class_8710.class_9154<SeaGlideBoostPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("heritage", "sea_glide_boost_held")
    );

    /**
     * Encoder and decoder must stay symmetric: one boolean is written and one boolean is read
     * back, in the same order.
     */
    public static final class_9139<class_9129, SeaGlideBoostPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52964(payload.held()),
            buf -> new SeaGlideBoostPayload(buf.readBoolean())
    );

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
