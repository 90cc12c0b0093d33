/*
 * Gives attacks a chance to fear the target while the attacker has the battle hymn effect. It also
 * offers a fixed-length fear that other code can apply directly.
 */
package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;
import heritage.effects.ExorcistFearEffect;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

public final class ExorcistShardPassive {

    private static final double BATTLE_HYMN_FEAR_CHANCE = 0.25;
    private static final int FEAR_DURATION_TICKS = 20;

    private ExorcistShardPassive() {}

    public static void tryProc(class_3222 attacker, class_1309 target, boolean fullyChargedAttack) {
        if (attacker == null || target == null) {
            return;
        }
        if (!attacker.method_5805() || !target.method_5805()) {
            return;
        }

        if (ModEffects.EXORCIST_BATTLE_HYMN != null && attacker.method_6059(ModEffects.EXORCIST_BATTLE_HYMN)) {
            // The roll is a double in [0, 1), so only values below 0.25 go on, a 25% chance per
            // qualifying hit. Without the hymn nothing happens.
            if (attacker.method_59922().method_43058() >= BATTLE_HYMN_FEAR_CHANCE) {
                return;
            }
            applyFear(attacker, target);
        }
    }

    public static void applyFear(class_3222 attacker, class_1309 target) {
        if (attacker == null || target == null) {
            return;
        }
        if (ModEffects.EXORCIST_FEAR == null) {
            return;
        }
        // Fear lasts a fixed 20 ticks whatever the rank, and here the source is recorded after the
        // effect is added.
        target.method_37222(new class_1293(ModEffects.EXORCIST_FEAR, FEAR_DURATION_TICKS, 0, false, true, true),
                attacker);
        ExorcistFearEffect.setFearSource(target, attacker);
    }
}
