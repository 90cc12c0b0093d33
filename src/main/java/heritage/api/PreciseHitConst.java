package heritage.api;

/**
 * Precise Hit constants.
 */
public final class PreciseHitConst {

    /**
     * Entity status code for precise hits.
     */
    public static final byte PRECISE_STATUS = 77;

    /**
     * Holds only the status constant, so it is never instantiated.
     */
    private PreciseHitConst() {
    }
}
