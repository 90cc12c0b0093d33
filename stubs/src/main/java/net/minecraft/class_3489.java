// Stand-in for Minecraft's ItemTags (intermediary class_3489): the item tag keys the mod names; members come from data/*/tags/item/.
package net.minecraft;

public final class class_3489 {
    /**
     * Only these six item tag keys exist in the stub; the game's class declares many more.
     */
    public static final class_6862<class_1792> field_42611 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("swords"));
    public static final class_6862<class_1792> field_48294 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("foot_armor"));
    public static final class_6862<class_1792> field_48295 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("leg_armor"));
    public static final class_6862<class_1792> field_48296 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("chest_armor"));
    public static final class_6862<class_1792> field_48297 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("head_armor"));
    public static final class_6862<class_1792> field_63257 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("spears"));

    private class_3489() {
    }
}
