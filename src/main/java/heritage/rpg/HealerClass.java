package heritage.rpg;

/** Локальные ability ids для класса Healer. */
public final class HealerClass {
    public static final String A1_RESTORATION_RAY = "heritage:healer_restoration_ray";
    public static final String A2_HOLY_BLADES = "heritage:healer_holy_blades";
    public static final String A3_LIFE_AURA = "heritage:healer_life_aura";
    public static final String A4_SHADOW = "heritage:healer_shadow";

    private HealerClass() {
    }
}
