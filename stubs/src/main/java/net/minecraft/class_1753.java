// Stand-in for Minecraft's BowItem (intermediary class_1753): draw, release, shoot.
package net.minecraft;

import java.util.List;

public class class_1753 extends class_1811 {
    public class_1753(class_1793 settings) {
        super(settings);
    }

    /** getPullProgress */
    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    /** onStoppedUsing: fires the drawn arrow */
    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player)) {
            return false;
        }
        class_1799 ammo = player.method_18808(stack);
        if (ammo.method_7960()) {
            return false;
        }
        float pull = method_7722(method_7881(stack, user) - remainingUseTicks);
        if (pull < 0.1F) {
            return false;
        }
        List<class_1799> projectiles = standinLoad(stack, ammo, user, 1);
        if (world instanceof class_3218 serverWorld && !projectiles.isEmpty()) {
            class_1268 hand = player.method_5998(class_1268.field_5808) == stack ? class_1268.field_5808 : class_1268.field_5810;
            standinShootAll(serverWorld, user, hand, stack, projectiles, pull * 3.0F, 1.0F, pull == 1.0F, null);
        }
        return true;
    }

    @Override
    protected void method_7763(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw, class_1309 target) {
        super.method_7763(shooter, projectile, index, speed, divergence, yaw, target);
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    /** use: starts drawing when there is ammo */
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // This stub fails whenever the ammo lookup is empty, while Minecraft lets a player in
        // creative mode start drawing anyway.
        if (user.method_18808(stack).method_7960()) {
            return class_1269.field_5814;
        }
        user.method_6019(hand);
        return class_1269.field_21466;
    }
}
