// Stand-in for Minecraft's CrossbowItem (intermediary class_1764): charge, hold loaded, fire.
package net.minecraft;

import java.util.List;

public class class_1764 extends class_1811 {
    public class_1764(class_1793 settings) {
        super(settings);
    }

    /** isCharged */
    public static boolean method_7781(class_1799 stack) {
        class_9278 projectiles = stack.method_58695(class_9334.field_49649, class_9278.field_49298);
        return !projectiles.standinIsEmpty();
    }

    /** getPullTime: 25 ticks, 5 fewer per quick charge level */
    public static int method_7775(class_1799 stack, class_1309 user) {
        return Math.max(0, 25 - 5 * class_1890.standinLevel(class_1893.field_9098, stack));
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return method_7775(stack, user) + 3;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8947;
    }

    /** use: fires when loaded, otherwise starts charging */
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // This stub always fires at speed 3.15, while Minecraft uses 1.6 when a firework rocket is
        // loaded.
        if (method_7781(stack)) {
            method_7777(world, user, hand, stack, 3.15F, 1.0F, null);
            return class_1269.field_21466;
        }
        if (user.method_18808(stack).method_7960()) {
            return class_1269.field_5814;
        }
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    /** onStoppedUsing: loads the crossbow once fully drawn */
    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        int used = method_7881(stack, user) - remainingUseTicks;
        float progress = Math.min(1.0F, used / (float) Math.max(1, method_7775(stack, user)));
        if (progress < 1.0F || method_7781(stack)) {
            return false;
        }
        class_1799 ammo = user.method_18808(stack);
        int count = class_1890.standinLevel(class_1893.field_9108, stack) > 0 ? 3 : 1;
        List<class_1799> loaded = standinLoad(stack, ammo, user, count);
        if (loaded.isEmpty()) {
            return false;
        }
        // Unlike Minecraft, no loading-end sound plays here.
        stack.method_57379(class_9334.field_49649, class_9278.standinOf(loaded));
        return true;
    }

    /** shootAll: fires and clears the loaded projectiles */
    public void method_7777(class_1937 world, class_1309 shooter, class_1268 hand, class_1799 stack, float speed, float divergence, class_1309 target) {
        class_9278 projectiles = stack.method_58695(class_9334.field_49649, class_9278.field_49298);
        if (projectiles.standinIsEmpty()) {
            return;
        }
        stack.method_57379(class_9334.field_49649, class_9278.field_49298);
        // Minecraft also triggers the shot-crossbow criterion and use stat for a server player,
        // which this stub does not.
        if (world instanceof class_3218 serverWorld) {
            standinShootAll(serverWorld, shooter, hand, stack, projectiles.standinProjectiles(), speed, divergence, true, target);
        }
    }

    @Override
    protected void method_7763(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw, class_1309 target) {
        super.method_7763(shooter, projectile, index, speed, divergence, yaw, target);
    }
}
