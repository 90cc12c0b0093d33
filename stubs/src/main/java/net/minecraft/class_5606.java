// Stand-in for Minecraft's ModelPartBuilder (intermediary class_5606): collects a part's cuboids with their texture offsets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    /** One box: offset, size, texture offset and whether it is mirrored. */
    public record Cuboid(float x, float y, float z, float sizeX, float sizeY, float sizeZ, int u, int v, boolean mirror) {
    }

    private final List<Cuboid> cuboids = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    public static class_5606 method_32108() {
        return new class_5606();
    }

    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public class_5606 method_32096() {
        this.mirror = true;
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        cuboids.add(new Cuboid(x, y, z, sizeX, sizeY, sizeZ, u, v, mirror));
        return this;
    }

    public List<Cuboid> standinCuboids() {
        return List.copyOf(cuboids);
    }
}
