/*
 * Carries a skill slot number from client to server as a custom payload; the static codec writes
 * and reads that single int, and method_56479 reports the shared ID so the payload can be matched
 * to its handler.
 */
package heritage.rpg.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S: request upgrade of a skill slot. */
public record UpgradeSkillPayload(int skillSlot) implements class_8710 {

    public static final class_8710.class_9154<UpgradeSkillPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("heritage", "rpg_upgrade_skill"));

    /**
     * The encoder writes only skillSlot and the decoder rebuilds the record from one matching int
     * read, so a new field must be added to both lambdas in the same order.
     */
    public static final class_9139<class_9129, UpgradeSkillPayload> CODEC =
            class_9139.method_56438((v, buf) -> buf.method_10804(v.skillSlot()), buf -> new UpgradeSkillPayload(buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
