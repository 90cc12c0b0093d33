// Stand-in for Minecraft's EvokerEntityRenderer (intermediary class_899).
package net.minecraft;

public class class_899 extends class_927<class_1564, class_10426, class_583<class_10426>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/illager/evoker.png");

    public class_899(class_5617.class_5618 context) {
        // The model here is empty, while Minecraft builds an illager model from the evoker's model
        // layer.
        super(context, standinEmptyModel(), 0.5F);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10426();
    }

    @Override
    public class_2960 method_3885(class_10426 state) {
        return TEXTURE;
    }
}
