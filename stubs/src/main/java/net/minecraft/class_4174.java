// Stand-in for Minecraft's FoodComponent (intermediary class_4174) with its Builder.
package net.minecraft;

public final class class_4174 {
    final int nutrition;
    final float saturation;
    final boolean alwaysEdible;

    class_4174(int nutrition, float saturation, boolean alwaysEdible) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.alwaysEdible = alwaysEdible;
    }

    /** FoodComponent.Builder */
    public static class class_4175 {
        private int nutrition;
        private float saturationModifier;
        private boolean alwaysEdible;

        /** nutrition */
        public class_4175 method_19238(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationModifier */
        public class_4175 method_19237(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        /** build: saturation is nutrition * modifier * 2, as the game computes it */
        public class_4174 method_19242() {
            return new class_4174(nutrition, nutrition * saturationModifier * 2.0F, alwaysEdible);
        }
    }
}
