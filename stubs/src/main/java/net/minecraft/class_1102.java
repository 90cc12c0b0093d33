// Stand-in for Minecraft's AbstractSoundInstance (intermediary class_1102): sound, category and playback settings in fields.
package net.minecraft;

/**
 * Pitch here is the bare field, while Minecraft's getPitch also multiplies it by the resolved
 * sound's sampled pitch.
 */
public abstract class class_1102 implements class_1113 {
    protected final class_3414 standinSound;
    protected final class_3419 standinCategory;
    protected final class_5819 standinRandom;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected int field_5451;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
    protected boolean field_18936;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.standinSound = sound;
        this.standinCategory = category;
        this.standinRandom = random;
    }

    public class_3414 standinSound() {
        return standinSound;
    }

    public class_3419 standinCategory() {
        return standinCategory;
    }

    public float standinPitch() {
        return field_5441;
    }

    @Override
    public boolean standinRepeats() {
        return field_5446;
    }
}
