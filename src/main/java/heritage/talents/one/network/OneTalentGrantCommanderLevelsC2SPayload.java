/*
 * Client-to-server packet carrying one int amount under the id
 * heritage:one_talent_grant_commander_levels, encoded with the field_48550 int codec. The server
 * handler clamps the amount to 0–1000 and applies it only for operators.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OneTalentGrantCommanderLevelsC2SPayload(int amount) implements class_8710 {
    public static final class_8710.class_9154<OneTalentGrantCommanderLevelsC2SPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_grant_commander_levels"));
    public static final class_9139<class_9129, OneTalentGrantCommanderLevelsC2SPayload> CODEC = class_9139.method_56434(class_9135.field_48550, OneTalentGrantCommanderLevelsC2SPayload::amount, OneTalentGrantCommanderLevelsC2SPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
