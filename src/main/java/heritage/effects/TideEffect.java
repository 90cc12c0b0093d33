/*
 * Defines an effect that attaches a -0.30 attribute modifier under SPEED_MOD_ID and spawns one or
 * two particles around the upper part of the entity each time method_5572 runs. Its method_5552
 * answers true only for even duration values.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

public class TideEffect extends class_1291 {

    private static final class_2960 SPEED_MOD_ID = class_2960.method_60655("heritage", "tide_slow");

    public TideEffect() {
        super(class_4081.field_18272, 0x3FA9FF);

        this.method_5566(class_5134.field_23719,
                SPEED_MOD_ID,
                -0.30D,
                class_1322.class_1323.field_6331);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        // This tests the lowest bit, so a duration of 40 gives true and 39 gives false.
        return (duration & 1) == 0;
    }

    @Override
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
        // One plus a bounded random int below 2, which gives one or two particles per call.
        int particles = 1 + world.field_9229.method_43048(2);

        for (int i = 0; i < particles; i++) {
            // x and z shift by (r - 0.5) * 0.6, at most 0.3 either way, and y sits between 0.75
            // and 0.95 of method_17682 above method_23318.
            double x = entity.method_23317() + (world.field_9229.method_43058() - 0.5D) * 0.6D;
            double y = entity.method_23318() + entity.method_17682() * (0.75D + world.field_9229.method_43058() * 0.20D);
            double z = entity.method_23321() + (world.field_9229.method_43058() - 0.5D) * 0.6D;

            world.method_65096(
                    class_2398.field_18306,
                    x, y, z,
                    1,
                    0.0D, 0.0D, 0.0D,
                    0.0D
            );
        }

        // Every call returns true, and nothing in this method ends the effect.
        return true;
    }
}
