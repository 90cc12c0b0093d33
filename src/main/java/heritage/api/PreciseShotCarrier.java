package heritage.api;

/**
 * Carrier interface for per-shot Precise Hit state.
 * Stores the computed chance, bonus, and roll result on the projectile entity.
 */
public interface PreciseShotCarrier {

    /**
     * Sets the precomputed hit chance for this projectile.
     *
     * @param chance precise hit chance (0.0–1.0)
     */
    void heritage$setPreciseChance(float chance);

    /** Returns the precomputed precise hit chance (0.0-1.0). */
    float heritage$getPreciseChance();

    /**
     * Sets the bonus applied on a successful precise hit.
     *
     * @param bonus bonus value
     */
    void heritage$setPreciseBonus(float bonus);

    /** Returns the precomputed precise damage bonus. */
    float heritage$getPreciseBonus();

    /**
     * Returns whether the precise hit roll has already been performed for this projectile.
     *
     * @return {@code true} if already rolled
     */
    boolean heritage$isPreciseRolled();

    /**
     * Marks whether the precise hit roll has been performed.
     *
     * @param rolled {@code true} if already rolled
     */
    void heritage$setPreciseRolled(boolean rolled);

    /**
     * Returns whether the precise hit roll was successful.
     *
     * @return {@code true} if the precise hit succeeded
     */
    boolean heritage$isPreciseSuccess();

    /**
     * Stores the result of the precise hit roll on the projectile.
     *
     * @param success {@code true} if the roll succeeded
     */
    void heritage$setPreciseSuccess(boolean success);
}
