/*
 * Server-to-client packet that carries current and maximum mana as two floats under the id
 * heritage:mana_sync.
 */
package heritage.mana;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ManaSyncPayload(float mana, float maxMana) implements class_8710 {
    public static final class_8710.class_9154<ManaSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("heritage", "mana_sync"));

    public static final class_9139<class_9129, ManaSyncPayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> {
                        // The write order must match the decoder: mana first, then maxMana. Java
                        // evaluates the constructor arguments left to right, so the first
                        // readFloat fills mana.
                        buf.method_52941(payload.mana());
                        buf.method_52941(payload.maxMana());
                    },
                    buf -> new ManaSyncPayload(buf.readFloat(), buf.readFloat())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
