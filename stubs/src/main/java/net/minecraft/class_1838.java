// Stand-in for Minecraft's ItemUsageContext (intermediary class_1838): who used which stack on which block face.
package net.minecraft;

/**
 * Minecraft's ItemUsageContext also offers getHitPos, hitsInsideBlock and facing and yaw getters;
 * this stub exposes only the player, block, world, stack, hand and side.
 */
public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player.method_73183(), player, hand, player.method_5998(hand), hit);
    }

    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    /** getPlayer */
    public class_1657 method_8036() {
        return player;
    }

    /** getBlockPos: the clicked block */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getHand */
    public class_1268 method_20287() {
        return hand;
    }

    /** getSide */
    public class_2350 method_8038() {
        return hit.method_17780();
    }
}
