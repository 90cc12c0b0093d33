// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the vanilla particle types the mod names, registered under vanilla ids.
package net.minecraft;

/** Ids follow the game's particle ids as far as the stand-in knows them; particles are recorded, never drawn. */
public final class class_2398 {
    public static final class_2400 field_11201 = register("heart", new class_2400(false));
    public static final class_2400 field_11203 = register("poof", new class_2400(false));
    public static final class_2400 field_11204 = register("cloud", new class_2400(false));
    public static final class_2400 field_11205 = register("crit", new class_2400(false));
    public static final class_2400 field_11207 = register("end_rod", new class_2400(false));
    public static final class_2400 field_11208 = register("enchanted_hit", new class_2400(false));
    public static final class_2400 field_11209 = register("damage_indicator", new class_2400(false));
    public static final class_2400 field_11211 = register("happy_villager", new class_2400(false));
    public static final class_2400 field_11214 = register("portal", new class_2400(false));
    public static final class_2400 field_11215 = register("enchant", new class_2400(false));
    public static final class_2400 field_11227 = register("sweep_attack", new class_2400(false));
    /**
     * Registered here with alwaysShow false, while the game registers explosion with alwaysShow
     * true.
     */
    public static final class_2400 field_11236 = register("explosion", new class_2400(false));
    public static final class_2400 field_11237 = register("large_smoke", new class_2400(false));
    public static final class_2400 field_11239 = register("lava", new class_2400(false));
    public static final class_2400 field_11240 = register("flame", new class_2400(false));
    public static final class_2400 field_11249 = register("witch", new class_2400(false));
    public static final class_2400 field_11251 = register("smoke", new class_2400(false));
    public static final class_2400 field_18306 = register("composter", new class_2400(false));
    public static final class_2400 field_22246 = register("soul_fire_flame", new class_2400(false));
    public static final class_2400 field_23114 = register("soul", new class_2400(false));
    public static final class_2400 field_23190 = register("reverse_portal", new class_2400(false));
    public static final class_2400 field_27783 = register("small_flame", new class_2400(false));
    public static final class_2400 field_28013 = register("snowflake", new class_2400(false));
    public static final class_2400 field_28479 = register("glow", new class_2400(false));
    public static final class_2400 field_29642 = register("wax_off", new class_2400(false));
    public static final class_2400 field_29644 = register("electric_spark", new class_2400(false));
    public static final class_2400 field_38908 = register("sculk_soul", new class_2400(false));
    public static final class_2400 field_47494 = register("gust", new class_2400(false));
    /**
     * Both anonymous types here define no codec or packet codec, while the game's ParticleType
     * declares both as abstract, so each real type supplies them.
     */
    public static final class_2396<class_11978> field_11216 = register("dragon_breath", new class_2396<class_11978>(false) { });
    public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<class_2390>(false) { });

    private class_2398() {
    }

    private static <T extends class_2396<?>> T register(String id, T type) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(id), type);
    }
}
