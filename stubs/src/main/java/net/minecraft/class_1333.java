// Stand-in for Minecraft's LookControl (intermediary class_1333): turns the mob's head toward a looked-at entity.
package net.minecraft;

public class class_1333 {
    private final class_1308 mob;
    private class_1297 target;
    private float maxYawChange;
    private float maxPitchChange;

    public class_1333(class_1308 mob) {
        this.mob = mob;
    }

    /** lookAt(entity, maxYawChange, maxPitchChange) */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        this.target = entity;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
    }

    /** Turns toward the entity asked for this tick, then forgets it. */
    public void standinTick() {
        if (target != null && !target.method_31481()) {
            mob.method_5951(target, maxYawChange, maxPitchChange);
        }
        target = null;
    }
}
