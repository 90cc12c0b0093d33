// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): a living entity's model, texture and render state.
package net.minecraft;

import java.util.List;
import java.util.Map;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> {
    protected final M standinModel;

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.standinModel = model;
        this.standinShadowRadius = shadowRadius;
    }

    /** A model with one empty root part, for renderers of vanilla mobs whose layers the stand-in does not build. */
    protected static <S extends class_10017> class_583<S> standinEmptyModel() {
        return new class_583<S>(new class_630(List.of(), Map.of(), class_5603.method_32090(0.0F, 0.0F, 0.0F))) {
        };
    }

    public abstract class_2960 method_3885(S state);

    @Override
    public void standinUpdateRenderState(T entity, S state, float tickProgress) {
        super.standinUpdateRenderState(entity, state, tickProgress);
        state.field_53448 = entity.method_36455();
        if (state instanceof class_10426 armed) {
            class_10426.method_65577(entity, armed, standinContext.standinItemModelManager(), tickProgress);
        }
    }

    public M standinModel() {
        return standinModel;
    }
}
