// Stand-in for Minecraft's Random (intermediary class_5819): a seedable random source.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    public class_5819(long seed) {
        this.random = new Random(seed);
    }

    /** create: a random seed */
    public static class_5819 method_43047() {
        return new class_5819(new Random().nextLong());
    }

    /** create(seed) */
    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }

    public void method_43052(long seed) {
        random.setSeed(seed);
    }

    public int method_43054() {
        return random.nextInt();
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** nextBetween, both ends inclusive */
    public int method_39332(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public double method_43058() {
        return random.nextDouble();
    }

    /** nextGaussian */
    public double method_43059() {
        return random.nextGaussian();
    }

    /** nextLong */
    public long method_43055() {
        return random.nextLong();
    }
}
