/*
 * Client-only particle shown with one sprite picked at random from a sprite set, and given fixed
 * size and color values when it is created. Its Factory builds one at the requested position and
 * ignores the velocity arguments.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2400;
import net.minecraft.class_3940;
import net.minecraft.class_4002;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

@Environment(EnvType.CLIENT)
public class WhiteSectorParticle extends class_3940 {

    /**
     * Sets field_3847 to 1, the three motion fields to zero and field_17867 to 0.18, and sets all
     * four color fields to 1.0, whatever the spawn request carries.
     */
    protected WhiteSectorParticle(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z, sprite);
        this.field_3847 = 1;
        this.field_3852 = 0.0;
        this.field_3869 = 0.0;
        this.field_3850 = 0.0;
        this.field_17867 = 0.18F;
        this.field_62633 = 1.0F;
        this.field_62634 = 1.0F;
        this.field_62635 = 1.0F;
        this.field_62636 = 1.0F;
    }

    /**
     * Always returns the same fixed constant, so every instance is treated the same way.
     */
    public class_3940.class_11941 method_74255() {
        return class_3940.class_11941.field_62641;
    }

    @Environment(EnvType.CLIENT)
    public static final class Factory implements class_707<class_2400> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 parameters, class_638 world, double x, double y, double z,
                double velocityX, double velocityY, double velocityZ, class_5819 random) {
            // The velocity parameters go unused; the random source only chooses the sprite.
            return new WhiteSectorParticle(world, x, y, z, sprites.method_18139(random));
        }
    }
}
