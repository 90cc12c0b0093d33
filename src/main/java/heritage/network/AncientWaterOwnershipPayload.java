/*
 * Network payload that carries one integer flag under a fixed heritage identifier. CODEC writes
 * and reads that single integer through the record accessor and canonical constructor, and
 * active() turns it into a boolean.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AncientWaterOwnershipPayload(int activeFlag) implements class_8710
{
    public static final class_8710.class_9154<AncientWaterOwnershipPayload> ID = new class_8710.class_9154(
        class_2960.method_60655("heritage", "ancient_water_owned_state")
    );

    public static final class_9139<class_9129, AncientWaterOwnershipPayload> CODEC = class_9139.method_56434(
        class_9135.field_48550,
        AncientWaterOwnershipPayload::activeFlag,
        AncientWaterOwnershipPayload::new
    );

    public boolean active()
    {
        // Any nonzero value, negatives included, counts as active; only 0 is inactive.
        return this.activeFlag != 0;
    }

    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return ID;
    }
}
