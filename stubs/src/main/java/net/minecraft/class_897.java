// Stand-in for Minecraft's EntityRenderer (intermediary class_897): turns an entity into a render state; draws nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected final class_5617.class_5618 standinContext;
    protected float standinShadowRadius;

    protected class_897(class_5617.class_5618 context) {
        this.standinContext = context;
    }

    public abstract class_10017 method_55269();

    protected float method_55831(class_10017 state) {
        return standinShadowRadius;
    }

    public void standinUpdateRenderState(T entity, S state, float tickProgress) {
        // This takes the entity's current position with no interpolation, while Minecraft lerps
        // from the last render position by tickProgress.
        state.standinX = entity.method_23317();
        state.standinY = entity.method_23318();
        state.standinZ = entity.method_23321();
        state.field_53328 = entity.field_6012 + tickProgress;
        state.field_53333 = entity.method_5767();
        state.field_61822 = method_55831(state);
    }

    @SuppressWarnings("unchecked")
    public S standinRenderState(T entity, float tickProgress) {
        S state = (S) method_55269();
        standinUpdateRenderState(entity, state, tickProgress);
        return state;
    }

    public float standinShadowRadius(class_10017 state) {
        return method_55831(state);
    }
}
