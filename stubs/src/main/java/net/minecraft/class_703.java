// Stand-in for Minecraft's Particle (intermediary class_703): position, velocity and age of a client particle; drawn by nobody.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 standinWorld;
    protected double standinX;
    protected double standinY;
    protected double standinZ;
    protected double field_3852;
    protected double field_3869;
    protected double field_3850;
    protected int field_3847;
    protected int standinAge;

    protected class_703(class_638 world, double x, double y, double z) {
        this.standinWorld = world;
        this.standinX = x;
        this.standinY = y;
        this.standinZ = z;
        this.field_3847 = 20;
    }

    /** One tick: moves by its velocity and ages; false once it has lived its maximum age. */
    public boolean standinTick() {
        standinX += field_3852;
        standinY += field_3869;
        standinZ += field_3850;
        return ++standinAge < field_3847;
    }

    public double[] standinPos() {
        return new double[] {standinX, standinY, standinZ};
    }
}
