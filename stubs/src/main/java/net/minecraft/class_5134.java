// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the vanilla attributes the mod names, registered under vanilla ids.
package net.minecraft;

/**
 * Only ten attributes are declared here; Minecraft defines many more, such as scale, gravity, step
 * height and block reach.
 */
public class class_5134 {
    public static final class_6880<class_1320> field_23716 = register("max_health", new class_1329("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final class_6880<class_1320> field_23717 = register("follow_range", new class_1329("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0));
    public static final class_6880<class_1320> field_23718 = register("knockback_resistance", new class_1329("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0));
    public static final class_6880<class_1320> field_23719 = register("movement_speed", new class_1329("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final class_6880<class_1320> field_23721 = register("attack_damage", new class_1329("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    public static final class_6880<class_1320> field_23723 = register("attack_speed", new class_1329("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));
    public static final class_6880<class_1320> field_23724 = register("armor", new class_1329("attribute.name.generic.armor", 0.0, 0.0, 30.0));
    public static final class_6880<class_1320> field_23725 = register("armor_toughness", new class_1329("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0));
    public static final class_6880<class_1320> field_45124 = register("max_absorption", new class_1329("attribute.name.generic.max_absorption", 0.0, 0.0, 2048.0));
    static final class_6880<class_1320> LUCK = register("luck", new class_1329("attribute.name.generic.luck", 0.0, -1024.0, 1024.0));

    private static class_6880<class_1320> register(String id, class_1320 attribute) {
        return class_2378.method_47985(class_7923.field_41190, class_2960.method_60656(id), attribute.method_26829(true));
    }
}
