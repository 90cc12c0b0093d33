// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): first-person hands; submits the held items to a queue.
package net.minecraft;

public class class_759 {
    /** One frame of both first-person hands of a player. */
    public void standinRenderHands(class_742 player, class_4587 matrices, class_11659 queue) {
        method_3228(player, 1.0F, 0.0F, class_1268.field_5808, 0.0F, player.method_6047(), 0.0F, matrices, queue, 0xF000F0);
        method_3228(player, 1.0F, 0.0F, class_1268.field_5810, 0.0F, player.method_6079(), 0.0F, matrices, queue, 0xF000F0);
    }

    protected void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
            class_1799 stack, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        if (stack.method_7960()) {
            return;
        }
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        method_3217(matrices, arm, swingProgress);
        method_3233(player, stack, arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321, matrices, queue, light);
        matrices.method_22909();
    }

    protected void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_22904(side * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
    }

    protected void method_3217(class_4587 matrices, class_1306 arm, float swingProgress) {
        matrices.method_22904(0.0, 0.0, -0.2 * swingProgress);
    }

    /**
     * Entity and light are ignored, so the submitted item carries no light, unlike Minecraft's
     * renderer, which passes both on.
     */
    protected void method_3233(class_1309 entity, class_1799 stack, class_811 mode, class_4587 matrices, class_11659 queue, int light) {
        if (!stack.method_7960()) {
            queue.standinSubmitItem(stack, mode, matrices);
        }
    }
}
