// Stand-in for Minecraft's PoisonStatusEffect (intermediary class_8635): magic damage at an interval, never below 1 health.
package net.minecraft;

public class class_8635 extends class_1291 {
    protected class_8635(class_4081 category, int color) { super(category, color); }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        int interval = 25 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
        if (entity.method_6032() > 1.0F) entity.method_64397(world, entity.method_48923().method_48831(), 1.0F);
        return true;
    }
}
