/*
 * Holds one client-side ownership flag; it is volatile, so a value written on one thread is seen
 * by reads on any other.
 */
package heritage.clientstate;

/**
 * Client-side flag for Ancient Water ownership.
 */
public final class AncientWaterOwnershipClientState {
    private static volatile boolean active;

    private AncientWaterOwnershipClientState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
