// Stand-in for Minecraft's EquipmentAssetKeys / EquipmentModels (intermediary class_10191): the equipment asset registry key.
package net.minecraft;

public final class class_10191 {
    private class_10191() {
    }

    /** REGISTRY_KEY */
    public static final class_5321<? extends class_2378<class_10394>> field_55214 =
            class_5321.method_29180(class_2960.method_60656("equipment_asset"));
}
