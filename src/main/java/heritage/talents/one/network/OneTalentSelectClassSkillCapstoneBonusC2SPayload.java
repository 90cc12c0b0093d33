/*
 * Client-to-server packet naming a capstone node and the bonus chosen for it; the server acts only
 * on node 36 or 46 and ignores any other node id.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OneTalentSelectClassSkillCapstoneBonusC2SPayload(int nodeId, int bonusId) implements class_8710 {
    public static final class_8710.class_9154<OneTalentSelectClassSkillCapstoneBonusC2SPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_select_class_skill_capstone_bonus"));
    /**
     * Both fields are written and read with one method pair in the same order, nodeId then
     * bonusId. Java evaluates the constructor arguments left to right, so the first value read
     * becomes nodeId, and reordering either side would swap the two values.
     */
    public static final class_9139<class_9129, OneTalentSelectClassSkillCapstoneBonusC2SPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_10804(payload.nodeId());
        buf.method_10804(payload.bonusId());
    }, buf -> new OneTalentSelectClassSkillCapstoneBonusC2SPayload(buf.method_10816(), buf.method_10816()));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
