// Stand-in for Minecraft's HostileEntity (intermediary class_1588): a monster with attack damage.
package net.minecraft;

public abstract class class_1588 extends class_1314 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
        field_6194 = 5;
    }

    /** Targets whoever hurt it, then the nearest player in sight. */
    protected void standinTargetPlayers() {
        field_6185.method_6277(1, new class_1399(this));
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    public static class_5132.class_5133 method_26918() {
        return class_1308.method_26828().method_26867(class_5134.field_23721);
    }

    /** canSpawnInDark: not in peaceful, and on a block unless a spawner places it (the stand-in has no light levels). */
    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        return world.method_8407() != class_1267.field_5801
                && (reason == class_3730.field_16469 || !world.method_8320(pos.method_10074()).method_26215());
    }
}
