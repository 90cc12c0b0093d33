// Stand-in for Minecraft's MobEntityRenderer (intermediary class_927).
package net.minecraft;

public abstract class class_927<T extends class_1308, S extends class_10042, M extends class_583<? super S>> extends class_922<T, S, M> {
    protected class_927(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    protected float method_55832(class_10042 state) {
        return super.method_55831(state);
    }
}
