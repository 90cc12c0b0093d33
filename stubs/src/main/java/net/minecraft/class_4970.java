// Stand-in for Minecraft's AbstractBlock (intermediary class_4970) and its Settings: plain block behaviour, no rendering.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public abstract class class_4970 implements class_1935 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** createCodec: decodes to a block made by the factory from default settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    /** getRenderType */
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** onUse (empty hand or no item action) */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** randomTick */
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** hasRandomTicks */
    protected boolean method_9542(class_2680 state) {
        return settings.randomTicks;
    }

    /** canPlaceAt */
    protected boolean method_9558(class_2680 state, class_1937 world, class_2338 pos) {
        return true;
    }

    /** createScreenHandlerFactory */
    protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        return null;
    }

    /** onStacksDropped */
    protected void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
    }

    /**
     * Only collision, opacity, air, random ticking, tool need, drops, strength and sound are kept;
     * Minecraft's settings also carry light level, map colour, friction and more.
     */
    public static class class_2251 {
        class_5321<class_2248> key;
        boolean collidable = true;
        boolean opaque = true;
        boolean air;
        boolean randomTicks;
        boolean toolRequired;
        boolean dropsNothing;
        float hardness;
        float resistance;
        class_2498 soundGroup = class_2498.field_11544;

        private class_2251() {
        }

        /** create */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** copy: the block's settings without its key */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 s = new class_2251();
            class_2251 o = block.settings;
            s.collidable = o.collidable;
            s.opaque = o.opaque;
            s.air = o.air;
            s.randomTicks = o.randomTicks;
            s.toolRequired = o.toolRequired;
            s.dropsNothing = o.dropsNothing;
            s.hardness = o.hardness;
            s.resistance = o.resistance;
            s.soundGroup = o.soundGroup;
            return s;
        }

        /** registryKey */
        public class_2251 method_63500(class_5321<class_2248> key) {
            this.key = key;
            return this;
        }

        /** noCollision */
        public class_2251 method_9634() {
            collidable = false;
            opaque = false;
            return this;
        }

        /** nonOpaque */
        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        /** strength */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        /** requiresTool */
        public class_2251 method_29292() {
            toolRequired = true;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        /** dropsNothing */
        public class_2251 method_42327() {
            dropsNothing = true;
            return this;
        }

        /** ticksRandomly */
        public class_2251 method_9640() {
            randomTicks = true;
            return this;
        }

        class_2251 air() {
            air = true;
            dropsNothing = true;
            return method_9634();
        }
    }
}
