// Stand-in for Minecraft's BillboardParticle (intermediary class_3940): a sprite particle with scale and colour.
package net.minecraft;

public abstract class class_3940 extends class_703 {
    protected class_1058 standinSprite;
    /**
     * A fixed start scale, while the game picks a random one from 0.1 up to 0.2.
     */
    protected float field_17867 = 0.1F;
    protected float field_62633 = 1.0F;
    protected float field_62634 = 1.0F;
    protected float field_62635 = 1.0F;
    protected float field_62636 = 1.0F;

    protected class_3940(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z);
        this.standinSprite = sprite;
    }

    public abstract class_11941 method_74255();

    public static final class class_11941 {
        public static final class_11941 field_62641 = new class_11941("particle_atlas_translucent");

        private final String name;

        private class_11941(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
