// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103): the damage_type tag keys the mod names; members come from data/*/tags/damage_type/.
package net.minecraft;

public final class class_8103 {
    /**
     * Only five of Minecraft's damage type tag keys are defined in this stub.
     */
    public static final class_6862<class_8110> field_42241 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_armor"));
    public static final class_6862<class_8110> field_42245 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_enchantments"));
    public static final class_6862<class_8110> field_42246 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_fall"));
    public static final class_6862<class_8110> field_42247 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_projectile"));
    public static final class_6862<class_8110> field_42969 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("no_knockback"));

    private class_8103() {
    }
}
