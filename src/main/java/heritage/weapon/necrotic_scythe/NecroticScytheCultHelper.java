package heritage.weapon.necrotic_scythe;

import heritage.ModItems;

import net.minecraft.class_1799;

/**
 * The cult upgrade of the scythe is its cult variant, ModItems.CULT_NECROTIC_SCYTHE.
 */
public final class NecroticScytheCultHelper {
    private NecroticScytheCultHelper() {
    }

    public static boolean hasCultUpgrade(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(ModItems.CULT_NECROTIC_SCYTHE);
    }
}
