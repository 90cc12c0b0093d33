// Stand-in for Minecraft's EvokerEntity (intermediary class_1564): targets players (no spells in the stand-in).
package net.minecraft;

public class class_1564 extends class_1588 {
    public class_1564(class_1299<? extends class_1564> type, class_1937 world) {
        super(type, world);
        field_6194 = 10;
    }

    @Override
    protected void method_5959() {
        // Unlike Minecraft's evoker, it never flees, wanders or looks around.
        field_6201.method_6277(0, new class_1347(this));
        standinTargetPlayers();
    }

    public static class_5132.class_5133 method_26912() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23719, 0.5)
                .method_26868(class_5134.field_23717, 12.0)
                .method_26868(class_5134.field_23716, 24.0);
    }
}
