/*
 * Both scaling helpers return their input unchanged: 40 ticks stays 40, and damage 5.0 stays 5.0.
 */
package heritage.talents.one;

public final class DebuffTalentUtil {

    private DebuffTalentUtil() {
    }

    public static int scaleDuration(int baseTicks) {
    	return baseTicks;
    }

    public static float scaleDamage(float baseDamage) {
    	return baseDamage;
    }
}
