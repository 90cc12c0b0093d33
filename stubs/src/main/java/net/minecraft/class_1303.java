// Stand-in for Minecraft's ExperienceOrbEntity (intermediary class_1303): drifts to the nearest player within 8 blocks, who takes its experience.
package net.minecraft;

public class class_1303 extends class_1297 {
    private int amount;

    public class_1303(class_1299<? extends class_1303> type, class_1937 world) {
        super(type, world);
    }

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        this(class_1299.field_6044, world);
        method_5814(x, y, z);
        this.amount = amount;
    }

    /** spawn: an orb of the amount at the position. */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        world.method_8649(new class_1303(world, pos.field_1352, pos.field_1351, pos.field_1350, amount));
    }

    /** getValue */
    public int method_5919() {
        return amount;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6012 >= 6000) {
            method_31472();
            return;
        }
        class_1657 player = method_73183().method_18460(this, 8.0);
        if (player == null || !player.method_5805()) return;
        // Contact hands the whole amount to the player at once here; the game also waits out the
        // player's pickup delay and repairs Mending items first.
        if (player.method_5829().method_1014(0.5).method_994(method_5829())) {
            player.method_7255(amount);
            method_31472();
            return;
        }
        double dx = player.method_23317() - method_23317();
        double dy = player.method_23323(0.5) - method_23318();
        double dz = player.method_23321() - method_23321();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double pull = (1.0 - distance / 8.0) * (1.0 - distance / 8.0) * 0.1;
        method_18799(method_18798().method_1031(dx / distance * pull, dy / distance * pull, dz / distance * pull));
    }
}
