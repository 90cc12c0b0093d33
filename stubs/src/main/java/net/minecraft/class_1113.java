// Stand-in for Minecraft's SoundInstance (intermediary class_1113): a sound the client would play.
package net.minecraft;

public interface class_1113 {
    static class_5819 method_43221() {
        return class_5819.method_43047();
    }

    /** Whether the sound plays again when it ends; a played sound that does not repeat ends after one tick here. */
    boolean standinRepeats();

    enum class_1114 {
        field_5478,
        field_5476
    }
}
