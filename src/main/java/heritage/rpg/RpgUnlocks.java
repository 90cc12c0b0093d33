package heritage.rpg;

/**
 * Utility helper for the RPG progression system.
 *
 * <p>We derive "stars" from the player's main progression level.
 * Every 10 levels grants +1 star, up to 6 stars.</p>
 */
public final class RpgUnlocks {

    private RpgUnlocks() {}

    /**
     * Same formula as RpgStarGate.getStarLevel, and the two must stay equal. A level of -15 gives
     * 0 stars, because Java division truncates toward zero.
     */
    public static int starLevelFromPlayerLevel(int lvl) {
        return Math.min(6, 1 + (lvl / 10));
    }

    /**
     * Unlock rules (hard-locks on abilities + upgrades):
     * <ul>
     *   <li>A1 at 1 star</li>
     *   <li>A2 at 2 stars</li>
     *   <li>A3 at 3 stars</li>
     *   <li>A4 at 4 stars</li>
     *   <li>Shard at 5 stars</li>
     *   <li>Scepter at 6 stars</li>
     * </ul>
     */
    public static int requiredStarsForSkill(int skillIndex) {
        return switch (skillIndex) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            // Any index outside 1..4 needs 999 stars, above the cap of 6, so canUseSkill is always
            // false for it.
            default -> 999;
        };
    }

    public static int requiredStarsForShard() {
        return 5;
    }

    public static int requiredStarsForScepter() {
        return 6;
    }

    public static boolean canUseSkill(int starLevel, int skillIndex) {
        return starLevel >= requiredStarsForSkill(skillIndex);
    }

    public static boolean canUseShard(int starLevel) {
        return starLevel >= requiredStarsForShard();
    }

    public static boolean canUseScepter(int starLevel) {
        return starLevel >= requiredStarsForScepter();
    }
}
