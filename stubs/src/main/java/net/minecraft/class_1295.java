// Stand-in for Minecraft's AreaEffectCloudEntity (intermediary class_1295): holds its owner.
package net.minecraft;

public class class_1295 extends class_1297 {
    private class_1309 owner;

    public class_1295(class_1299<? extends class_1295> type, class_1937 world) {
        super(type, world);
    }

    /** getOwner */
    public class_1297 method_5601() {
        return owner;
    }
}
