package heritage.rpg;

/**
 * Samurai RPG definitions (slot -> ability id).
 */
public final class SamuraiClass {

    // Slot 1
    public static final String A1_ECHO_STRIKES = "heritage:samurai_echo_strikes";

    // Slot 2
    public static final String A2_CRITICAL_MARK = "heritage:samurai_critical_mark";

    // Slot 3
    public static final String A3_BLADE_DISCIPLINE = "heritage:samurai_blade_discipline";

    // Slot 4
    public static final String A4_DAGGER_THROW = "heritage:samurai_dagger_throw";

    // Legacy slot 4 id, still mapped to slot 4.
    public static final String LEGACY_A4_SMOKE = "heritage:samurai_smoke";
    /**
     * This points at the dagger throw id, not at LEGACY_A4_SMOKE, so code still using A4_SMOKE
     * gets the new slot 4 id.
     */
    @Deprecated
    public static final String A4_SMOKE = A4_DAGGER_THROW;

    private SamuraiClass() {}
}
