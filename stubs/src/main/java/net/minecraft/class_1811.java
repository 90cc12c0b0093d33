// Stand-in for Minecraft's RangedWeaponItem (intermediary class_1811): shared arrow loading and shooting of bows and crossbows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1811 extends class_1792 {
    protected class_1811(class_1793 settings) {
        super(settings);
    }

    /** Takes count projectiles for a shot; one is used up unless the shooter is creative or infinity keeps a plain arrow. */
    protected static List<class_1799> standinLoad(class_1799 weapon, class_1799 ammo, class_1309 shooter, int count) {
        List<class_1799> out = new ArrayList<>();
        if (ammo.method_7960()) {
            return out;
        }
        boolean creative = shooter instanceof class_1657 player && player.method_31549().field_7477;
        boolean infinite = creative || (ammo.method_31574(class_1802.field_8107) && class_1890.standinLevel(class_1893.field_9125, weapon) > 0);
        for (int i = 0; i < count; i++) {
            out.add(ammo.method_46651(1));
        }
        if (!infinite) {
            ammo.method_7934(1);
        }
        return out;
    }

    /** createArrowEntity */
    protected class_1676 method_57344(class_1937 world, class_1309 shooter, class_1799 weaponStack, class_1799 projectileStack, boolean critical) {
        class_1667 arrow = new class_1667(world, shooter, projectileStack.method_46651(1), weaponStack);
        if (critical) {
            arrow.method_7439(true);
        }
        return arrow;
    }

    /** shoot: sets the projectile's velocity from the shooter's look */
    protected void method_7763(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw, class_1309 target) {
        projectile.method_24919(shooter, shooter.method_36455(), shooter.method_36454() + yaw, 0.0F, speed, divergence);
    }

    /** shootAll: one projectile per loaded stack, fanned out by 10 degrees, each costing one durability */
    protected void standinShootAll(class_3218 world, class_1309 shooter, class_1268 hand, class_1799 weapon, List<class_1799> projectiles,
            float speed, float divergence, boolean critical, class_1309 target) {
        for (int i = 0; i < projectiles.size(); i++) {
            class_1799 projectileStack = projectiles.get(i);
            if (projectileStack.method_7960()) {
                continue;
            }
            float yaw = projectiles.size() == 1 ? 0.0F : (i - (projectiles.size() - 1) / 2.0F) * 10.0F;
            class_1676 projectile = method_57344(world, shooter, weapon, projectileStack, critical);
            method_7763(shooter, projectile, i, speed, divergence, yaw, target);
            world.method_8649(projectile);
            weapon.method_7970(1, shooter, hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
            if (weapon.method_7960()) {
                break;
            }
        }
    }
}
