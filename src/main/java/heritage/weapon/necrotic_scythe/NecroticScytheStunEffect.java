package heritage.weapon.necrotic_scythe;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

/**
 * The mod-wide stun. The mixins freeze movement, the camera, jumping and attacks of its holder,
 * NecroticStunAiTracker holds a stunned mob's AI, and RpgAbilityBlock blocks class actives.
 */
public class NecroticScytheStunEffect extends class_1291 {

    public NecroticScytheStunEffect() {
        super(class_4081.field_18272, 0x3B2A4F);

        // -1.0 on the multiplied total leaves no movement speed at all while stunned.
        this.method_5566(class_5134.field_23719,
                class_2960.method_60655("heritage", "necrotic_stun_move_stop"),
                -1.0D,
                class_1322.class_1323.field_6331);
    }
}
