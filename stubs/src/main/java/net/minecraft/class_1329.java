// Stand-in for Minecraft's ClampedEntityAttribute (intermediary class_1329): an attribute whose value is clamped to [min, max].
package net.minecraft;

public class class_1329 extends class_1320 {
    private final double field_6350;
    private final double field_6351;

    public class_1329(String translationKey, double fallback, double min, double max) {
        super(translationKey, fallback);
        this.field_6350 = min;
        this.field_6351 = max;
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
    }

    @Override
    public double method_6165(double value) {
        return Double.isNaN(value) ? field_6350 : Math.max(field_6350, Math.min(field_6351, value));
    }
}
