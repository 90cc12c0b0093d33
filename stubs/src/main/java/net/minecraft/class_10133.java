// Stand-in for Minecraft's ClearAllEffectsConsumeEffect (intermediary class_10133): milk clears status effects.
package net.minecraft;

public class class_10133 implements class_10134 {
    @Override
    public boolean method_62866(class_1937 world, class_1799 stack, class_1309 user) {
        return user.method_6012();
    }
}
