package heritage.api;

/**
 * Interface that tracks enchantment effects carried by a projectile entity.
 * Stores Stunning Shot, Vampirism, Crossbow Power, Freeze, Weakening, and
 * full-charge state.
 */
public interface ProjectileEnchantmentFlags {

    /**
     * Returns whether Stunning Shot is active on this projectile.
     *
     * @return {@code true} if Stunning Shot is active
     */
    boolean heritage$hasStunningShot();

    /**
     * Sets whether this projectile carries Stunning Shot.
     *
     * @param value whether Stunning Shot is active
     */
    void heritage$setStunningShot(boolean value);

    /** Returns true if this projectile was fired from a crossbow (Stunning Shot crossbow mode). */
    boolean heritage$isStunningShotCrossbow();

    /**
     * Sets whether this projectile was fired from a crossbow while Stunning Shot is active.
     *
     * @param value whether Stunning Shot crossbow mode is active
     */
    void heritage$setStunningShotCrossbow(boolean value);

    /** Returns the Vampirism level on this projectile. */
    int heritage$getVampirismLevel();

    /**
     * Sets the Vampirism enchantment level on this projectile.
     *
     * @param level the vampirism level
     */
    void heritage$setVampirismLevel(int level);

    /** Returns the Crossbow Power level on this projectile. */
    int heritage$getCrossbowPowerLevel();

    /**
     * Sets the Crossbow Power level on this projectile.
     *
     * @param level the crossbow power level
     */
    void heritage$setCrossbowPowerLevel(int level);

    /** Returns the Freeze enchantment level on this projectile. */
    int heritage$getFreezeLevel();

    /**
     * Sets the Freeze enchantment level on this projectile.
     *
     * @param level the freeze level
     */
    void heritage$setFreezeLevel(int level);

    /**
     * Returns the Weakening enchantment level on this projectile.
     *
     * @return the weakening level
     */
    int heritage$getWeakeningLevel();

    /**
     * Sets the Weakening enchantment level on this projectile.
     *
     * @param level the weakening level
     */
    void heritage$setWeakeningLevel(int level);

    /**
     * Returns whether this projectile was fully-charged when fired.
     *
     * @return {@code true} if fired at full charge
     */
    boolean heritage$isFullyChargedShot();

    /**
     * Marks this projectile as having been fully charged at fire time.
     *
     * @param fullyCharged {@code true} if fired at full charge
     */
    void heritage$setFullyChargedShot(boolean fullyCharged);
}
