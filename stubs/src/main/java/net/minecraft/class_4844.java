// Stand-in for Minecraft's Uuids (intermediary class_4844): UUID <-> int[4].
package net.minecraft;

import java.util.UUID;

public final class class_4844 {
    private class_4844() {
    }

    public static int[] method_26275(UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    public static UUID method_26276(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
