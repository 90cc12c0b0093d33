// Stand-in for Minecraft's ItemModelManager (intermediary class_10442): fills item render states; no models are baked.
package net.minecraft;

public class class_10442 {
    public void method_65597(class_10444 state, class_1799 stack, class_811 mode, class_1309 entity) {
        state.standinStack = stack;
        state.standinMode = mode;
    }
}
