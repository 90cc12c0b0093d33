// Stand-in for Minecraft's EntityTypeTags (intermediary class_3483): the entity_type tag keys the mod names; members come from data/*/tags/entity_type/.
package net.minecraft;

public final class class_3483 {
    public static final class_6862<class_1299<?>> field_46232 = class_6862.method_40092(class_7924.field_41266, class_2960.method_60656("sensitive_to_smite"));
    public static final class_6862<class_1299<?>> field_48289 = class_6862.method_40092(class_7924.field_41266, class_2960.method_60656("sensitive_to_bane_of_arthropods"));

    private class_3483() {
    }
}
