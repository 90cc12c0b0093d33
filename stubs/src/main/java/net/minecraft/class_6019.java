// Stand-in for Minecraft's UniformIntProvider (intermediary class_6019): a uniform int in [min, max].
package net.minecraft;

public class class_6019 {
    private final int min;
    private final int max;

    private class_6019(int min, int max) {
        if (max < min) throw new IllegalArgumentException("max must be >= min, got " + min + ".." + max);
        this.min = min;
        this.max = max;
    }

    public static class_6019 method_35017(int min, int max) {
        return new class_6019(min, max);
    }

    /** get */
    public int method_35008(class_5819 random) {
        return random.method_39332(min, max);
    }
}
