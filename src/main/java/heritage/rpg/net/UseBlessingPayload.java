/*
 * Sends the Blessing key's held flag from client to server as a custom payload; the codec writes
 * and reads that one boolean, and the ID built by RpgConstants.id names the payload.
 */
package heritage.rpg.net;

import heritage.rpg.RpgConstants;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client sends hold state of the Blessing key. */
public record UseBlessingPayload(boolean held) implements class_8710 {
    public static final class_8710.class_9154<UseBlessingPayload> ID =
            new class_8710.class_9154<>(RpgConstants.id("use_valkyrie_blessing"));

    /**
     * Writes and reads happen in matching order on the same buffer, so a press (true) and a
     * release (false) arrive as separate payloads.
     */
    public static final class_9139<class_9129, UseBlessingPayload> CODEC =
            class_9139.method_56438(
                    (value, buf) -> buf.method_52964(value.held()),
                    buf -> new UseBlessingPayload(buf.readBoolean())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
