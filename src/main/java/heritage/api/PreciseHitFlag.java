package heritage.api;

/**
 * Flag interface for precise hit marking.
 */
public interface PreciseHitFlag {

    /**
     * Returns whether the entity has been marked as a precise hit.
     *
     * @return {@code true} if precise-hit flag is set
     */
    boolean heritage$isPrecise();

    /**
     * Marks or clears the precise-hit flag on the entity.
     *
     * @param precise whether the entity is a precise-hit target
     */
    void heritage$setPrecise(boolean precise);
}
