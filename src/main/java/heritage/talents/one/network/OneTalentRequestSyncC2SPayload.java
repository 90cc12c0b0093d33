/*
 * Client-to-server packet with no fields under heritage:one_talent_request_sync. Its codec writes
 * and reads nothing, so the packet id alone carries the request, and the server answers by calling
 * sync for the sender.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OneTalentRequestSyncC2SPayload() implements class_8710 {
    public static final class_8710.class_9154<OneTalentRequestSyncC2SPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_request_sync"));
    public static final class_9139<class_9129, OneTalentRequestSyncC2SPayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, (buf) -> {
        return new OneTalentRequestSyncC2SPayload();
    });

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
