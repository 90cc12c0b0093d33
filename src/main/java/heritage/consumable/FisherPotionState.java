/*
 * Tracks players under the fisher potion with a per-UUID tick countdown and turns that into
 * fishing bonuses. These are a flat lure bonus, a 1.2× multiplier on float experience, and the
 * same multiplier on integer experience. For the integer case, the fractional part is carried
 * between catches in VANILLA_XP_REMAINDERS. init registers the countdown tick on its first call.
 * Both maps lose a player's entry when the player dies or the count runs out.
 */
package heritage.consumable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class FisherPotionState {

    private static final float EXPERIENCE_MULTIPLIER = 1.2F;
    private static final int LURE_BONUS = 1;

    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    /**
     * Leftover fractional bonus per player. When stored, it is always above 0.0001 and below 1.
     */
    private static final Map<UUID, Float> VANILLA_XP_REMAINDERS = new HashMap<>();

    private static boolean initialized = false;

    private FisherPotionState() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(FisherPotionState::tick);
    }

    public static void activate(class_3222 player, int durationTicks) {
        ACTIVE.put(player.method_5667(), Math.max(1, durationTicks));
    }

    public static boolean isActive(class_3222 player) {
        return player != null && ACTIVE.getOrDefault(player.method_5667(), 0) > 0;
    }

    public static int getLureBonus(class_3222 player) {
        // Returns 1 while active, otherwise 0, including for a null player.
        return isActive(player) ? LURE_BONUS : 0;
    }

    public static float applyPveFishingExperienceBonus(class_3222 player, float amount) {
        // Inactive players and non-positive amounts pass through unchanged; while active, 10
        // becomes 12.
        if (!isActive(player) || amount <= 0) {
            return amount;
        }

        return amount * EXPERIENCE_MULTIPLIER;
    }

    public static int applyVanillaFishingExperienceBonus(class_3222 player, int amount) {
        if (!isActive(player) || amount <= 0) {
            return amount;
        }

        // Дробная часть бонусного опыта переносится на следующий улов
        float extra = amount * (EXPERIENCE_MULTIPLIER - 1.0F);

        UUID uuid = player.method_5667();
        extra += VANILLA_XP_REMAINDERS.getOrDefault(uuid, 0.0F);

        // Example: an amount of 3 adds about 0.6, so with nothing stored, 0 is added and about 0.6
        // kept. The next catch of 3 reaches about 1.2, adds 1 and keeps about 0.2, returning 4.
        int wholeExtra = (int) Math.floor(extra);
        float remainder = extra - wholeExtra;

        // Remainders at or below 0.0001 are dropped so float error does not leave a near-zero
        // entry.
        if (remainder <= 0.0001F) {
            VANILLA_XP_REMAINDERS.remove(uuid);
        } else {
            VANILLA_XP_REMAINDERS.put(uuid, remainder);
        }

        return Math.max(0, amount + wholeExtra);
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, Integer>> it = ACTIVE.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());

            // Offline players keep their count and remainder unchanged.
            if (player == null) {
                continue;
            }

            if (!player.method_5805()) {
                it.remove();
                VANILLA_XP_REMAINDERS.remove(entry.getKey());
                continue;
            }

            int remaining = entry.getValue() - 1;

            if (remaining <= 0) {
                it.remove();
                VANILLA_XP_REMAINDERS.remove(entry.getKey());
                continue;
            }

            entry.setValue(remaining);
        }
    }
}
