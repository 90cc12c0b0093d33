/*
 * Client-to-server packet carrying the id of the node to upgrade under
 * heritage:one_talent_upgrade, encoded with the field_48550 int codec. The server calls
 * upgradeNode and, if it succeeds, grants talent advancement progress and syncs.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OneTalentUpgradeC2SPayload(int nodeId) implements class_8710 {
    public static final class_8710.class_9154<OneTalentUpgradeC2SPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_upgrade"));
    public static final class_9139<class_9129, OneTalentUpgradeC2SPayload> CODEC = class_9139.method_56434(class_9135.field_48550, OneTalentUpgradeC2SPayload::nodeId, OneTalentUpgradeC2SPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
