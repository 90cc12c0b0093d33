/*
 * Client-to-server packet carrying one bonus id under heritage:one_talent_select_capstone_bonus,
 * using the same field_48550 int codec as the other single-int packets. The server passes the id
 * to setSelectedCapstoneBonus and syncs only when that reports a change.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OneTalentSelectCapstoneBonusC2SPayload(int bonusId) implements class_8710 {
    public static final class_8710.class_9154<OneTalentSelectCapstoneBonusC2SPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_select_capstone_bonus"));
    public static final class_9139<class_9129, OneTalentSelectCapstoneBonusC2SPayload> CODEC = class_9139.method_56434(class_9135.field_48550, OneTalentSelectCapstoneBonusC2SPayload::bonusId, OneTalentSelectCapstoneBonusC2SPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
