// Stand-in for Minecraft's RemoveEffectsConsumeEffect (intermediary class_10137): removes listed status effects.
package net.minecraft;

import java.util.List;

public class class_10137 implements class_10134 {
    private final List<class_6880<class_1291>> effects;

    public class_10137(List<class_6880<class_1291>> effects) {
        this.effects = List.copyOf(effects);
    }

    /** effects */
    public List<class_6880<class_1291>> comp_3099() {
        return effects;
    }

    @Override
    public boolean method_62866(class_1937 world, class_1799 stack, class_1309 user) {
        boolean removed = false;
        for (class_6880<class_1291> effect : effects) {
            removed |= user.method_6016(effect);
        }
        return removed;
    }
}
