// Stand-in for Minecraft's RevengeGoal (intermediary class_1399): targets whoever last attacked the mob.
package net.minecraft;

public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob, true);
        this.noRevengeTypes = noRevengeTypes;
    }

    @Override
    public boolean method_6264() {
        class_1309 attacker = mob.method_6065();
        // Minecraft starts this only after a fresh hit, comparing attack times.
        if (attacker == null || attacker == mob.method_5968()) return false;
        for (Class<?> type : noRevengeTypes) {
            if (type.isInstance(attacker)) return false;
        }
        candidate = attacker;
        return standinCanTrack(attacker);
    }
}
