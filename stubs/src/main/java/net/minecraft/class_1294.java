// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the vanilla effects the mod names, registered under vanilla ids.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", new class_1291(class_4081.field_18271, 0x33EBFF)
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.speed"), 0.2, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5909 = register("slowness", new class_1291(class_4081.field_18272, 0x8BAFE0)
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.slowness"), -0.15, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", new class_1291(class_4081.field_18272, 0x4A4217)
            .method_5566(class_5134.field_23723, class_2960.method_60656("effect.mining_fatigue"), -0.1, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5910 = register("strength", new class_1291(class_4081.field_18271, 0xFFC700)
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.strength"), 3.0, class_1322.class_1323.field_6328));
    public static final class_6880<class_1291> field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB) {
        @Override
        public boolean method_5552(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
            if (entity.method_6032() < entity.method_6063()) entity.method_6025(1.0F);
            return true;
        }
    });
    public static final class_6880<class_1291> field_5915 = register("instant_health", new class_1291(class_4081.field_18271, 0xF82423) {
        @Override
        public boolean method_5573() { return true; }

        @Override
        public boolean method_5552(int duration, int amplifier) { return duration >= 1; }

        @Override
        public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
            // Every entity is healed here. In Minecraft, entities with inverted healing and harm,
            // such as undead, take damage from this effect instead.
            entity.method_6025(Math.max(4 << amplifier, 0));
            return true;
        }
    });
    public static final class_6880<class_1291> field_5907 = register("resistance", new class_1291(class_4081.field_18271, 0x9146F0));
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", new class_1291(class_4081.field_18271, 0xFF9900));
    public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));
    public static final class_6880<class_1291> field_5925 = register("night_vision", new class_1291(class_4081.field_18271, 0xC2FF66));
    public static final class_6880<class_1291> field_5911 = register("weakness", new class_1291(class_4081.field_18272, 0x484D48)
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.weakness"), -4.0, class_1322.class_1323.field_6328));
    static final class_6880<class_1291> POISON = register("poison", new class_8635(class_4081.field_18272, 0x87A363));
    static final class_6880<class_1291> WITHER = register("wither", new class_8638(class_4081.field_18272, 0x736156));
    public static final class_6880<class_1291> field_5912 = register("glowing", new class_1291(class_4081.field_18273, 0x94A061));
    public static final class_6880<class_1291> field_5926 = register("luck", new class_1291(class_4081.field_18271, 0x59C106)
            .method_5566(class_5134.LUCK, class_2960.method_60656("effect.luck"), 1.0, class_1322.class_1323.field_6328));
    /**
     * These four are plain effects here. In Minecraft, wind charged bursts on death, weaving
     * places cobwebs, oozing spawns slimes and infested spawns silverfish when hurt.
     */
    public static final class_6880<class_1291> field_50118 = register("wind_charged", new class_1291(class_4081.field_18272, 0xBDC9FF));
    public static final class_6880<class_1291> field_50119 = register("weaving", new class_1291(class_4081.field_18272, 0x78695A));
    public static final class_6880<class_1291> field_50120 = register("oozing", new class_1291(class_4081.field_18272, 0x99FFA3));
    public static final class_6880<class_1291> field_50121 = register("infested", new class_1291(class_4081.field_18272, 0x8C9B8C));

    private static class_6880<class_1291> register(String id, class_1291 effect) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
    }
}
