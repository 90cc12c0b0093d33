// Stand-in for Minecraft's WitherSkeletonEntity (intermediary class_1639): a skeleton that fights in melee (no bow).
package net.minecraft;

public class class_1639 extends class_1547 {
    public class_1639(class_1299<? extends class_1639> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
    }
}
