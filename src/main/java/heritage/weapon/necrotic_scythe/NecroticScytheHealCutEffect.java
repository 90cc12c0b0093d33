package heritage.weapon.necrotic_scythe;

import heritage.rpg.ModAttributes;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

/**
 * Cuts the healing its holder receives by half while it lasts. The modifier goes on the healing
 * received attribute, which only players carry; it is added when the effect starts, because the
 * attribute is registered after the effects.
 */
public class NecroticScytheHealCutEffect extends class_1291 {
    private static final class_2960 HEAL_CUT_ID = class_2960.method_60655("heritage", "necrotic_heal_cut");
    private static final double HEAL_CUT = -0.5D;

    public NecroticScytheHealCutEffect() {
        super(class_4081.field_18272, 0x4A5A2A);
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        class_1324 attr = healingReceived(attributeContainer);
        if (attr == null) return;
        // Removed first, so re-application never leaves two modifiers under one id.
        if (attr.method_6199(HEAL_CUT_ID) != null) {
            attr.method_6200(HEAL_CUT_ID);
        }
        attr.method_26837(new class_1322(HEAL_CUT_ID, HEAL_CUT, class_1322.class_1323.field_6328));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        class_1324 attr = healingReceived(attributeContainer);
        if (attr != null && attr.method_6199(HEAL_CUT_ID) != null) {
            attr.method_6200(HEAL_CUT_ID);
        }
    }

    private static class_1324 healingReceived(class_5131 attributeContainer) {
        return ModAttributes.HEALING_RECEIVED == null ? null : attributeContainer.method_45329(ModAttributes.HEALING_RECEIVED);
    }
}
