// Stand-in for Minecraft's ZombieEntityRenderer (intermediary class_3886).
package net.minecraft;

public class class_3886 extends class_927<class_1642, class_10086, class_583<class_10086>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/zombie/zombie.png");

    public class_3886(class_5617.class_5618 context) {
        // An empty model goes in, where the game builds its zombie models from the context's model
        // layers.
        super(context, standinEmptyModel(), 0.5F);
    }

    public class_10086 method_62584() {
        return new class_10086();
    }

    @Override
    public class_10017 method_55269() {
        return method_62584();
    }

    public void method_62369(class_1642 entity, class_10086 state, float tickProgress) {
        super.standinUpdateRenderState(entity, state, tickProgress);
    }

    @Override
    public void standinUpdateRenderState(class_1642 entity, class_10086 state, float tickProgress) {
        method_62369(entity, state, tickProgress);
    }

    public class_2960 method_4163(class_10086 state) {
        return TEXTURE;
    }

    @Override
    public class_2960 method_3885(class_10086 state) {
        return method_4163(state);
    }
}
