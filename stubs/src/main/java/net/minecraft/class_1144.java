// Stand-in for Minecraft's SoundManager (intermediary class_1144): records the sounds played and which still play; nothing is heard.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> played = new ArrayList<>();
    private final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    public boolean method_4877(class_1113 sound) {
        return playing.contains(sound);
    }

    /** One client tick: sounds that do not repeat have ended. */
    public void standinTick() {
        playing.removeIf(sound -> !sound.standinRepeats());
    }
}
