package heritage.rpg;

public final class FoxRogueClass {
    public static final String A1_TRICKSTER_POUNCE = "heritage:fox_rogue_trickster_pounce";
    public static final String A2_NUMBING_STRIKE = "heritage:fox_rogue_numbing_strike";
    public static final String A3_OPPORTUNIST = "heritage:fox_rogue_opportunist";
    /**
     * The string value is this ability's id, regardless of the constant name.
     */
    public static final String A4_ILLUSION = "heritage:fox_rogue_placeholder_4";

    private FoxRogueClass() {
    }
}
