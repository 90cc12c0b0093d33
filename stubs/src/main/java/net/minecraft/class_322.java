// Stand-in for Minecraft's BlockColorProvider (intermediary class_322): a block's tint colour.
package net.minecraft;

@FunctionalInterface
public interface class_322 {
    int method_1697(class_2680 state, class_1937 world, class_2338 pos, int tintIndex);
}
