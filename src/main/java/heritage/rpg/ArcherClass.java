/*
 * Holds the archer class's ability id strings, each namespaced with heritage: so other code can
 * compare ids without repeating the literals.
 */
package heritage.rpg;

public final class ArcherClass {
    public static final String A1_MARKED_ZONE = "heritage:archer_marked_zone";
    public static final String A2_AFTERHIT_ARROWS = "heritage:archer_afterhit_arrows";
    public static final String A3_SKILL_DAMAGE = "heritage:archer_skill_damage";
    public static final String A4_PHANTOM_VEIL = "heritage:archer_phantom_veil";
    public static final String SCEPTER_VOLLEY_PASSIVE = "heritage:archer_scepter_volley_passive";

    private ArcherClass() {
    }
}
