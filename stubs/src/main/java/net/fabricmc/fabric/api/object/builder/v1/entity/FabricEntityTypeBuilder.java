// Stand-in for Fabric API's FabricEntityTypeBuilder: builds an EntityType through the stand-in's EntityType builder.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_4048;
import net.minecraft.class_5321;

public final class FabricEntityTypeBuilder<T extends class_1297> {
    private final class_1311 group;
    private final class_1299.class_4049<T> factory;
    /**
     * This stays null unless dimensions() is called, while Fabric API's builder starts from a
     * default size.
     */
    private class_4048 dimensions;

    private FabricEntityTypeBuilder(class_1311 group, class_1299.class_4049<T> factory) {
        this.group = group;
        this.factory = factory;
    }

    public static <T extends class_1297> FabricEntityTypeBuilder<T> create(class_1311 group, class_1299.class_4049<T> factory) {
        return new FabricEntityTypeBuilder<>(group, factory);
    }

    public FabricEntityTypeBuilder<T> dimensions(class_4048 dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    // The stand-in has no network, so the three tracking settings below set nothing up.
    public FabricEntityTypeBuilder<T> trackRangeChunks(int chunks) {
        return this;
    }

    public FabricEntityTypeBuilder<T> trackRangeBlocks(int blocks) {
        return this;
    }

    public FabricEntityTypeBuilder<T> trackedUpdateRate(int ticks) {
        return this;
    }

    public class_1299<T> build(class_5321<class_1299<?>> key) {
        return class_1299.class_1220.method_5903(factory, group).standinDimensions(dimensions).method_5905(key);
    }
}
