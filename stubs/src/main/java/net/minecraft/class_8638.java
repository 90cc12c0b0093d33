// Stand-in for Minecraft's WitherStatusEffect (intermediary class_8638): wither damage at an interval.
package net.minecraft;

public class class_8638 extends class_1291 {
    protected class_8638(class_4081 category, int color) { super(category, color); }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        int interval = 40 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
        entity.method_64397(world, entity.method_48923().standinWither(), 1.0F);
        return true;
    }
}
