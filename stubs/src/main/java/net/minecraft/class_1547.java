// Stand-in for Minecraft's AbstractSkeletonEntity (intermediary class_1547): shoots arrows with a bow, else fights in melee.
package net.minecraft;

public abstract class class_1547 extends class_1588 {
    protected class_1547(class_1299<? extends class_1547> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(4, new class_1380(this, 1.0, 20, 15.0F));
        field_6201.method_6277(5, new class_1366(this, 1.2, false));
        standinTargetPlayers();
    }

    public static class_5132.class_5133 method_26905() {
        return class_1588.method_26918().method_26868(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        super.method_5964(random, localDifficulty);
        method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
    }

    /** shootAt: an arrow aimed a little above the target's body. */
    public void method_7105(class_1309 target, float pullProgress) {
        class_1665 arrow = method_6996(new class_1799(class_1802.field_8107), pullProgress, method_6047());
        double dx = target.method_23317() - method_23317();
        double dy = target.method_23323(0.3333333333333333) - arrow.method_23318();
        double dz = target.method_23321() - method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        arrow.method_7485(dx, dy + horizontal * 0.2, dz, 1.6F, 6.0F);
        method_73183().method_8649(arrow);
    }

    /** createArrowProjectile: an arrow from the eyes, its damage scaled by the pull. */
    protected class_1665 method_6996(class_1799 arrow, float damageModifier, class_1799 shotFrom) {
        class_1667 projectile = new class_1667(method_73183(), this, arrow.method_7972(), shotFrom);
        projectile.method_7438(2.0 * damageModifier);
        return projectile;
    }
}
