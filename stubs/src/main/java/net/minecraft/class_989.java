// Stand-in for Minecraft's HeldItemFeatureRenderer (intermediary class_989): third-person held items, submitted to a queue.
package net.minecraft;

public class class_989 {
    public void method_17162(class_4587 matrices, class_11659 queue, int light, class_1309 entity) {
        class_1799 main = entity.method_6047();
        class_1799 off = entity.method_6079();
        boolean rightHanded = entity.method_6068() == class_1306.field_6183;
        standinRenderItem(rightHanded ? main : off, class_811.field_4320, matrices, queue);
        standinRenderItem(rightHanded ? off : main, class_811.field_4323, matrices, queue);
    }

    private void standinRenderItem(class_1799 stack, class_811 mode, class_4587 matrices, class_11659 queue) {
        if (!stack.method_7960()) {
            // No arm transform is applied first, as Minecraft's renderer does.
            queue.standinSubmitItem(stack, mode, matrices);
        }
    }
}
