// Stand-in for Minecraft's ZombieEntity (intermediary class_1642): walks to its target and hits it.
package net.minecraft;

public class class_1642 extends class_1588 {
    private boolean baby;

    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(2, new class_1366(this, 1.0, false));
        standinTargetPlayers();
    }

    public static class_5132.class_5133 method_26940() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23717, 35.0)
                .method_26868(class_5134.field_23719, 0.23)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23724, 2.0);
    }

    /**
     * Only records the flag; Minecraft's baby zombies also get more speed and a smaller size.
     */
    @Override
    public void method_7217(boolean baby) {
        this.baby = baby;
    }
}
