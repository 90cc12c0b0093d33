/*
 * These are per-thread flags for samurai damage handling, both defaulting to false. SUPPRESSED is
 * true only while damageSuppressed runs its action, and it is cleared in finally even if the
 * action throws. MELEE_MARK_CONSUMED is set by one step of a melee hit and read once through
 * consumeMeleeMarkConsumed, which also resets it to the default.
 */
package heritage.rpg.abilities.samurai;

public final class SamuraiDamageContext {
  private static final ThreadLocal<Boolean> SUPPRESSED = ThreadLocal.withInitial(() -> false);
  private static final ThreadLocal<Boolean> MELEE_MARK_CONSUMED = ThreadLocal.withInitial(() -> false);

  private SamuraiDamageContext() {
  }

  public static boolean isSuppressed() {
    return Boolean.TRUE.equals(SUPPRESSED.get());
  }

  public static void setMeleeMarkConsumed(boolean consumed) {
    MELEE_MARK_CONSUMED.set(consumed);
  }

  public static boolean isMeleeMarkConsumed() {
    return Boolean.TRUE.equals(MELEE_MARK_CONSUMED.get());
  }

  public static boolean consumeMeleeMarkConsumed() {
    boolean consumed = isMeleeMarkConsumed();
    // Removing the value, rather than setting it to false, resets the flag to the initial false so
    // it cannot leak into the next hit on this thread.
    MELEE_MARK_CONSUMED.remove();
    return consumed;
  }

  public static boolean damageSuppressed(SupplierWithResult action) {
    SUPPRESSED.set(true);
    try {
      return action.run();
    } finally {
      SUPPRESSED.remove();
    }
  }

  @FunctionalInterface
  public interface SupplierWithResult {
    boolean run();
  }
}
