// Stand-in for Minecraft's LightningEntity (intermediary class_1538): unless cosmetic, strikes the entities around it on its first tick; gone after a few ticks.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;
    private class_3222 channeler;
    private boolean struck;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    public void method_6961(class_3222 channeler) {
        this.channeler = channeler;
    }

    @Override
    public void method_5773() {
        field_6012++;
        // Strikes only on its first tick and sets no fire, unlike Minecraft's lightning, which
        // keeps striking while it lasts.
        if (!struck && !cosmetic && method_73183() instanceof class_3218 world) {
            struck = true;
            class_238 area = new class_238(method_23317() - 3.0, method_23318() - 3.0, method_23321() - 3.0,
                    method_23317() + 3.0, method_23318() + 9.0, method_23321() + 3.0);
            for (class_1297 entity : world.method_8390(class_1297.class, area, e -> e != this && e.method_5805())) {
                entity.method_5800(world, this);
            }
        }
        if (field_6012 >= 3) {
            method_31472();
        }
    }
}
