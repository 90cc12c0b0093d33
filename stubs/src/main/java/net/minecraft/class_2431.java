// Stand-in for Minecraft's ExperienceDroppingBlock (intermediary class_2431): an ore that drops experience when mined.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2431 extends class_2248 {
    private final class_6019 experienceDropped;

    public class_2431(class_6019 experienceDropped, class_4970.class_2251 settings) {
        super(settings);
        this.experienceDropped = experienceDropped;
    }

    @Override
    protected MapCodec<? extends class_2431> method_53969() {
        // This codec reuses this block's experience range, while the game's codec stores
        // experience as its own field.
        return method_54094(s -> new class_2431(experienceDropped, s));
    }

    @Override
    protected void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
        if (dropExperience) this.method_41420(world, pos, tool, experienceDropped);
    }
}
