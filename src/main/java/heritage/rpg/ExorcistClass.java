package heritage.rpg;

public final class ExorcistClass {
    public static final String A1_PURIFYING_FLAME = "heritage:exorcist_purifying_flame";
    public static final String A2_EXORCIST_MARK = "heritage:exorcist_magic_mark";
    public static final String A3_SANCTIFIED_FLAME = "heritage:exorcist_sanctified_flame";
    public static final String A4_CLEANSING_WAVE = "heritage:exorcist_cleansing_wave";

    private ExorcistClass() {
    }
}
