// Stand-in for Minecraft's MathHelper (intermediary class_3532): the few math helpers called.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double method_15350(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float method_15374(float v) {
        return (float) Math.sin(v);
    }

    public static float method_15362(float v) {
        return (float) Math.cos(v);
    }

    public static double method_33723(double v) {
        return v * v;
    }

    /** floor */
    public static int method_15357(double v) {
        return (int) Math.floor(v);
    }

    /** sqrt */
    public static float method_15355(float v) {
        return (float) Math.sqrt(v);
    }

    /** lerp */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** wrapDegrees */
    public static float method_15393(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
