/*
 * Signals one cone slash request with no data: the codec writes nothing and decodes to a new empty
 * record, so only the RpgConstants.id-based ID distinguishes it.
 */
package heritage.rpg.net;

import heritage.rpg.RpgConstants;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client requests the cone slash. */
public record UseConeSlashPayload() implements class_8710 {
    public static final class_8710.class_9154<UseConeSlashPayload> ID =
            new class_8710.class_9154<>(RpgConstants.id("use_cone_slash"));

    public static final class_9139<class_9129, UseConeSlashPayload> CODEC =
            class_9139.method_56438((value, buf) -> {
            }, buf -> new UseConeSlashPayload());

    /**
     * Every instance returns the same static ID, since the payload holds no state.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
