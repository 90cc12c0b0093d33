// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498): the sounds a block makes.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11544 = of("stone", 1.0F, 1.0F);
    public static final class_2498 field_22151 = of("ancient_debris", 1.0F, 1.0F);
    private final float volume;
    private final float pitch;
    /**
     * Only break and place sounds are kept here, while the game's group also holds step, hit and
     * fall sounds.
     */
    private final class_3414 breakSound;
    private final class_3414 placeSound;

    public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    private static class_2498 of(String name, float volume, float pitch) {
        return new class_2498(volume, pitch, class_3414.method_47908(class_2960.method_60656("block." + name + ".break")),
                class_3414.method_47908(class_2960.method_60656("block." + name + ".place")));
    }
}
