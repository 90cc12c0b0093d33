// Stand-in for Minecraft's BlockEntity (intermediary class_2586): extra state at a block position; no saving to chunks.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    /** setWorld */
    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    /** getCachedState */
    public class_2680 method_11010() {
        return cachedState;
    }

    /** markDirty: block entities are not saved by the stand-in, so there is nothing to flag. */
    public void method_5431() {
    }

    /** Called by the world once per tick for each block entity it holds. */
    public void standinTick() {
    }
}
