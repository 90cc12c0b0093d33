// Stand-in for Minecraft's FishingBobberEntity (intermediary class_1536): cast from a player, rests on the first block it hits, a fish bites after a while, reeling in catches it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1536 extends class_1676 {
    private static final Map<UUID, class_1536> HOOKS = new HashMap<>();

    private final int waitTimeReductionTicks;
    private class_1297 hookedEntity;
    private boolean resting;
    private int waitCountdown;
    private int hookCountdown;

    /** Cast along the thrower's look; the wait for a bite is shortened by waitTimeReductionTicks (lure gives 100 a level). */
    public class_1536(class_1657 thrower, class_1937 world, int luckBonus, int waitTimeReductionTicks) {
        super(class_1299.field_6103, world);
        this.waitTimeReductionTicks = waitTimeReductionTicks;
        method_7432(thrower);
        class_243 look = thrower.method_5828(1.0F);
        method_5808(thrower.method_23317() + look.field_1352 * 0.3, thrower.method_23320(), thrower.method_23321() + look.field_1350 * 0.3,
                thrower.method_36454(), thrower.method_36455());
        method_18799(look.method_1021(0.6));
        class_1536 old = HOOKS.put(thrower.method_5667(), this);
        if (old != null && old != this) old.method_31472();
    }

    /** The player's bobber still in the world, or null. */
    public static class_1536 standinHookOf(class_1657 player) {
        class_1536 bobber = HOOKS.get(player.method_5667());
        return bobber == null || bobber.method_31481() ? null : bobber;
    }

    /** A fish is on the hook now. */
    public boolean standinBiting() {
        return hookCountdown > 0;
    }

    @Override
    protected void standinMove() {
        if (!(method_24921() instanceof class_1657 player) || !player.method_5805() || method_5858(player) > 1024.0) {
            method_31472();
            return;
        }
        if (hookedEntity != null && (hookedEntity.method_31481() || !hookedEntity.method_5805())) {
            hookedEntity = null;
        }
        if (hookedEntity != null) {
            method_5814(hookedEntity.method_23317(), hookedEntity.method_23323(0.8), hookedEntity.method_23321());
            return;
        }
        if (!resting) {
            super.standinMove();
            return;
        }
        if (hookCountdown > 0) {
            if (--hookCountdown == 0) waitCountdown = 0;
        } else if (waitCountdown > 0) {
            if (--waitCountdown == 0) hookCountdown = 20 + field_5974.method_43048(20);
        } else {
            waitCountdown = Math.max(20, 100 + field_5974.method_43048(500) - waitTimeReductionTicks);
        }
    }

    @Override
    protected void method_7454(class_3966 entityHitResult) {
        super.method_7454(entityHitResult);
        hookedEntity = entityHitResult.method_17782();
    }

    @Override
    protected void method_24920(class_3965 blockHitResult) {
        super.method_24920(blockHitResult);
        resting = true;
        method_18799(class_243.field_1353);
    }

    /** use (reel in): pulls a hooked entity (damage 5) or lands a biting fish with experience (damage 1); the bobber is gone after. */
    public int method_6957(class_1799 usedItem) {
        if (!(method_24921() instanceof class_1657 player) || !(method_73183() instanceof class_3218 world)) {
            return 0;
        }
        int damage = 0;
        double dx = player.method_23317() - method_23317();
        double dy = player.method_23318() - method_23318();
        double dz = player.method_23321() - method_23321();
        if (hookedEntity != null) {
            hookedEntity.method_18799(hookedEntity.method_18798().method_1031(dx * 0.1, dy * 0.1, dz * 0.1));
            damage = hookedEntity instanceof class_1542 ? 3 : 5;
        } else if (hookCountdown > 0) {
            class_1542 fish = new class_1542(world, method_23317(), method_23318(), method_23321(), new class_1799(class_1802.field_8429));
            fish.method_18800(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
            world.method_8649(fish);
            world.method_8649(new class_1303(world, player.method_23317(), player.method_23318() + 0.5, player.method_23321() + 0.5, field_5974.method_43048(6) + 1));
            damage = 1;
        }
        method_31472();
        HOOKS.remove(player.method_5667(), this);
        return damage;
    }
}
