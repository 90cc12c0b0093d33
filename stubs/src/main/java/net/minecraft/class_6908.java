// Stand-in for Minecraft's BiomeTags (intermediary class_6908): the biome tag keys the mod names; members come from data/*/tags/biome/.
package net.minecraft;

public final class class_6908 {
    public static final class_6862<class_1959> field_36509 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_overworld"));

    private class_6908() {
    }
}
