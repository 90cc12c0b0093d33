/*
 * Exposes an init() entry point whose body is empty, so calling it has no effect.
 */
package heritage.regen;

public final class RegenRules {

    public static void init() {
    }

    private RegenRules() {}
}
