/*
 * Server-to-client snapshot of one player's talent state: the total level, a level for each node,
 * the three selected capstone bonuses, and, for each of the PvP, PvE and class tracks, the points,
 * current experience and the experience needed for the next point. The writer emits the fields in
 * declaration order with the node array prefixed by its length, and the reader has to consume them
 * in exactly that order to line up.
 */
package heritage.talents.one.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OneTalentSyncS2CPayload(
        int totalLevel,
        int[] nodeLevels,
        int selectedCapstoneBonus,
        int selectedClassAttackCapstoneBonus,
        int selectedClassSkillCapstoneBonus,
        int pvpPoints,
        int pvpExperience,
        int nextPvpPointExperience,
        int pvePoints,
        int pveExperience,
        int nextPvePointExperience,
        int classPoints,
        float classExperience,
        int nextClassPointExperience
) implements class_8710 {
    public static final class_8710.class_9154<OneTalentSyncS2CPayload> ID = new class_8710.class_9154(class_2960.method_60655("heritage", "one_talent_sync"));
    public static final class_9139<class_9129, OneTalentSyncS2CPayload> CODEC = class_9139.method_56438((p, buf) -> {
        buf.method_10804(p.totalLevel());
        int[] arr = p.nodeLevels();
        // The length goes before the values so the reader knows how many entries follow.
        buf.method_10804(arr.length);
        for (int v : arr) buf.method_10804(v);
        buf.method_10804(p.selectedCapstoneBonus());
        buf.method_10804(p.selectedClassAttackCapstoneBonus());
        buf.method_10804(p.selectedClassSkillCapstoneBonus());
        buf.method_10804(p.pvpPoints());
        buf.method_10804(p.pvpExperience());
        buf.method_10804(p.nextPvpPointExperience());
        buf.method_10804(p.pvePoints());
        buf.method_10804(p.pveExperience());
        buf.method_10804(p.nextPvePointExperience());
        buf.method_10804(p.classPoints());
        // classExperience is the only float field; it is written with method_52941 and read back
        // with readFloat at the same position.
        buf.method_52941(p.classExperience());
        buf.method_10804(p.nextClassPointExperience());
    }, (buf) -> {
        int totalLevel = buf.method_10816();
        // The count is clamped to 0–64 before the array is allocated, so a large or negative
        // length cannot size the array beyond 64 entries.
        int n = Math.max(0, Math.min(64, buf.method_10816()));
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) arr[i] = buf.method_10816();
        // Constructor arguments are evaluated left to right, which keeps these reads in the same
        // order as the writes above.
        return new OneTalentSyncS2CPayload(
                totalLevel,
                arr,
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.readFloat(),
                buf.method_10816()
        );
    });

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
