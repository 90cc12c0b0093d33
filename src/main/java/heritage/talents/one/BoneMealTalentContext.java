/*
 * Lets bone meal code learn which server player is acting by holding that player in a thread-local
 * between begin and end. A caller calls begin before the use, afterSuccessfulBoneMeal after a
 * successful use, and end when finished. The middle call looks up the player's plant growth bonus
 * and may request an extra growth pulse.
 */
package heritage.talents.one;

import heritage.util.MCCompat;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * Minimal hook-only state that remembers which player is using Bone Meal, so a successful use can
 * get an extra growth pulse from the plant growth talent.
 */
public final class BoneMealTalentContext {

    private static final ThreadLocal<class_3222> ACTIVE_PLAYER = new ThreadLocal<>();

    private BoneMealTalentContext() {
    }

    public static void begin(class_1657 player) {
        // Clearing first means a player left by an unmatched earlier begin never survives when the
        // new caller is not a server player.
        ACTIVE_PLAYER.remove();
        if (player instanceof class_3222 serverPlayer && MCCompat.server(serverPlayer) != null) {
            ACTIVE_PLAYER.set(serverPlayer);
        }
    }

    public static void end() {
        ACTIVE_PLAYER.remove();
    }

    public static void afterSuccessfulBoneMeal(class_1937 world, class_2338 pos) {
        class_3222 player = ACTIVE_PLAYER.get();
        // Nothing happens on client worlds or when begin recorded no player.
        if (player == null || world == null || pos == null || world.method_8608()) {
            return;
        }
        if (world instanceof class_3218 serverWorld) {
            float bonusChance = OneTalentBonuses.getPlantGrowthBonus(player);
            // A bonus of zero or less means no extra pulse; otherwise the bonus is passed on as
            // the pulse chance.
            if (bonusChance <= 0.0F) {
                return;
            }
            class_5819 random = world.method_8409();
            PlantGrowthTalentHooks.tryExtraGrowthPulse(serverWorld, pos, random, bonusChance);
        }
    }
}
