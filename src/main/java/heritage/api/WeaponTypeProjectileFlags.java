package heritage.api;

/**
 * Per-projectile flags for distance-based bow damage.
 */
public interface WeaponTypeProjectileFlags {
    boolean heritage$hasBowDistanceDamage();

    void heritage$setBowDistanceDamage(boolean enabled);

    /**
     * Has no setter here, so the implementer keeps this value up to date.
     */
    double heritage$getBowTravelDistance();
}
