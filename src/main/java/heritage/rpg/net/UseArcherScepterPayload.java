/*
 * Signals one archer scepter use with no data: the codec writes nothing and always decodes to a
 * fresh empty record, so the ID built by RpgConstants.id is what tells this request apart.
 */
package heritage.rpg.net;

import heritage.rpg.RpgConstants;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client requests use of the archer scepter. */
public record UseArcherScepterPayload() implements class_8710 {
    public static final class_8710.class_9154<UseArcherScepterPayload> ID =
            new class_8710.class_9154<>(RpgConstants.id("use_archer_scepter"));

    /**
     * The body is empty on the wire; the decoder reads nothing from the buffer.
     */
    public static final class_9139<class_9129, UseArcherScepterPayload> CODEC =
            class_9139.method_56438((value, buf) -> {
            }, buf -> new UseArcherScepterPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
