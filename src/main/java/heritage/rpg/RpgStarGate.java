package heritage.rpg;

import heritage.talents.one.OneTalentState;
import heritage.util.MCCompat;

import net.minecraft.class_3222;

/**
 * Server-side gate for RPG stars.
 *
 * <p>Stars are derived from the player's main progression level:
 * {@code stars = min(6, 1 + (level / 10))}.</p>
 */
public final class RpgStarGate {

    private RpgStarGate() {}

    /**
     * Returns the player's displayed main level, or 0 without a player or server.
     */
    public static int getLevel(net.minecraft.class_3222 player) {
        // The server is checked before OneTalentState.get is reached, so no server means level 0
        // and therefore 1 star.
        if (player == null || MCCompat.server(player) == null) return 0;
        return OneTalentState.get(MCCompat.server(player)).getDisplayedLevel(player);
    }

    /** Derives stars, capped at 6. */
    public static int getStarLevel(net.minecraft.class_3222 player) {
        int lvl = getLevel(player);
        // Levels 0 to 9 give 1 star, 25 gives 3, and 50 or more gives 6.
        return Math.min(6, 1 + (lvl / 10));
    }

    public static boolean hasStars(net.minecraft.class_3222 player, int needStars) {
        return getStarLevel(player) >= needStars;
    }
}
