// Stand-in for Minecraft's DamageTypes (intermediary class_8111): keys of the vanilla damage types and their definitions.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_8111 {
    public static final class_5321<class_8110> field_42329 = key("indirect_magic");
    public static final class_5321<class_8110> field_42337 = key("on_fire");
    public static final class_5321<class_8110> field_42349 = key("magic");
    static final class_5321<class_8110> PLAYER_ATTACK = key("player_attack");
    static final class_5321<class_8110> MOB_ATTACK = key("mob_attack");
    static final class_5321<class_8110> ARROW = key("arrow");
    static final class_5321<class_8110> WITHER = key("wither");
    static final class_5321<class_8110> STARVE = key("starve");

    private static class_5321<class_8110> key(String id) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id));
    }

    /** The vanilla damage types the stand-in uses, for B's dynamic registry. */
    public static Map<class_5321<class_8110>, class_8110> standinBootstrap() {
        // Eight types, each with only a message id; Minecraft registers every vanilla type with
        // scaling, exhaustion and effects too.
        Map<class_5321<class_8110>, class_8110> types = new LinkedHashMap<>();
        types.put(field_42329, new class_8110("indirectMagic"));
        types.put(field_42337, new class_8110("onFire"));
        types.put(field_42349, new class_8110("magic"));
        types.put(PLAYER_ATTACK, new class_8110("player"));
        types.put(MOB_ATTACK, new class_8110("mob"));
        types.put(ARROW, new class_8110("arrow"));
        types.put(WITHER, new class_8110("wither"));
        types.put(STARVE, new class_8110("starve"));
        return types;
    }
}
