/*
 * Heals every online player a little at the end of each server tick by turning a per-second rate
 * into a per-tick amount. The rate is a base, plus a bonus per invested blue class point from
 * OneTalentBonuses, plus the PASSIVE_REGENERATION attribute; init() registers the handler once.
 */
package heritage.regen;

import heritage.rpg.ModAttributes;
import heritage.talents.one.OneTalentBonuses;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PassivePlayerRegen {

    private static final float BASE_HP_PER_SECOND = 0.25f;
    private static final float HP_PER_SECOND_PER_BLUE_POINT = 0.05f;
    private static final float TICKS_PER_SECOND = 20.0f;

    /**
     * Guards init() so repeated calls don't register the tick handler twice, which would double
     * the healing.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(PassivePlayerRegen::tick);
    }

    private static float getPassiveRegenerationAttribute(class_3222 player) {
        // Before ModAttributes.init() has run the attribute is null and adds nothing; negative
        // values are clamped to 0.
        if (ModAttributes.PASSIVE_REGENERATION == null) {
            return 0.0f;
        }
        return (float) Math.max(0.0, player.method_45325(ModAttributes.PASSIVE_REGENERATION));
    }

    private static void tick(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        for (class_3222 player : players) {
            if (player.method_7325() || player.method_68878()) continue;
            if (!player.method_5805()) continue;

            float missing = player.method_6063() - player.method_6032();
            if (missing <= 0.0f) continue;

            int bluePoints = Math.max(0, OneTalentBonuses.getInvestedBlueClassPoints(player));
            float hpPerSecond = BASE_HP_PER_SECOND
                    + bluePoints * HP_PER_SECOND_PER_BLUE_POINT
                    + getPassiveRegenerationAttribute(player);
            // Example: 4 blue points and an attribute of 0 give 0.25 + 0.2 = 0.45 per second, so
            // 0.0225 per tick; the min keeps one heal from exceeding the missing amount.
            float healThisTick = Math.min(missing, hpPerSecond / TICKS_PER_SECOND);

            if (healThisTick > 0.0f) {
                player.method_6025(healThisTick);
            }
        }
    }

    private PassivePlayerRegen() {}
}
