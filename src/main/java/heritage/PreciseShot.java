/*
 * Flags a projectile as a precise hit when a server player fired it and a precision roll from
 * PreciseHitUtil succeeds.
 */
package heritage;

import heritage.api.PreciseHitFlag;
import heritage.api.PreciseHitUtil;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class PreciseShot {
    private PreciseShot() {
    }

    public static void tryMark(class_1297 projectile, class_1297 shooter) {
        if (!(projectile instanceof PreciseHitFlag flag)) return;
        if (!(shooter instanceof class_3222 player)) return;
        // The roll happens only on the server side.
        if (player.method_51469().method_8608()) return;

        boolean precise = PreciseHitUtil.rollPreciseRanged(player);
        // A failed roll leaves the flag as it was, because nothing here clears it.
        if (precise) {
            flag.heritage$setPrecise(true);
        }
    }
}
