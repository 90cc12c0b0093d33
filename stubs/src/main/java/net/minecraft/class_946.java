// Stand-in for Minecraft's SkeletonEntityRenderer (intermediary class_946).
package net.minecraft;

public class class_946 extends class_927<class_1613, class_10034, class_583<class_10034>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/skeleton/skeleton.png");

    public class_946(class_5617.class_5618 context) {
        // The model here is empty, while Minecraft uses a skeleton model with armor layers.
        super(context, standinEmptyModel(), 0.5F);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10034();
    }

    @Override
    public class_2960 method_3885(class_10034 state) {
        return TEXTURE;
    }
}
