/*
 * Turns fractional experience amounts into whole points on a player's PvE total, carrying the
 * leftover fraction between calls in a shared concurrent map keyed by player UUID. grant adds the
 * amount to any stored remainder, saves the new fraction, and passes only the whole part to
 * OneTalentState, calling sync when the state reports a change. grantNearby finds the closest
 * qualifying player within a radius of 8 of a position in a class_3218 world and routes the amount
 * through grant.
 */
package heritage.talents.one;

import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PveExperienceUtil {
    private static final double NEARBY_PLAYER_RADIUS = 8.0D;
    /**
     * Entries persist across calls, so three grants of 0.4 store 0.4, then 0.8, and the third
     * reaches 1.2 and yields one point, leaving about 0.2 stored.
     */
    private static final Map<UUID, Float> FRACTIONAL_REMAINDERS = new ConcurrentHashMap<>();

    private PveExperienceUtil() {
    }

    public static boolean grant(class_3222 player, float amount) {
        if (player == null || MCCompat.server(player) == null || amount <= 0.0F) {
            return false;
        }

        if (player.method_7325()) {
            return false;
        }

        UUID uuid = player.method_5667();
        // Example: an amount of 0.7 with 0.5 already stored gives a total of 1.2, a whole part of
        // 1 and a remainder of about 0.2, which is saved for the next call.
        float total = amount + FRACTIONAL_REMAINDERS.getOrDefault(uuid, 0.0F);
        int whole = (int) Math.floor(total);
        float remainder = total - whole;

        // Remainders at or below 0.0001 are treated as float rounding noise and dropped, so the
        // map keeps no near-zero entries.
        if (remainder <= 0.0001F) {
            FRACTIONAL_REMAINDERS.remove(uuid);
        } else {
            FRACTIONAL_REMAINDERS.put(uuid, remainder);
        }

        // The remainder is stored before this check, so grants smaller than one point still
        // accumulate even though they return false.
        if (whole <= 0) {
            return false;
        }

        OneTalentState state = OneTalentState.get(MCCompat.server(player));
        boolean changed = state.addPveExperience(player, whole);
        if (changed) {
            state.sync(player);
        }
        return changed;
    }

    public static boolean grantNearby(class_1937 world, class_2338 pos, float amount) {
        class_3222 player = findClosestPlayer(world, pos);
        return player != null && grant(player, amount);
    }

    private static class_3222 findClosestPlayer(class_1937 world, class_2338 pos) {
        if (!(world instanceof class_3218 serverWorld) || pos == null) {
            return null;
        }

        class_243 center = class_243.method_24953(pos);
        // Distances are compared squared, which avoids a square root per player; a radius of 8
        // gives 64.
        double radiusSq = NEARBY_PLAYER_RADIUS * NEARBY_PLAYER_RADIUS;
        class_3222 best = null;
        double bestDistance = Double.MAX_VALUE;

        // Candidates are filtered to the radius first, then the strictly closest wins; on a tie
        // the first player iterated is kept.
        for (class_3222 player : serverWorld.method_18766(player -> !player.method_7325() && player.method_5707(center) <= radiusSq)) {
            double distance = player.method_5707(center);
            if (distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }

        return best;
    }
}
