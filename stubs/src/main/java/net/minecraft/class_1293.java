// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): an effect with amplifier and a duration that ticks down.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public class_1293(class_6880<class_1291> type) { this(type, 0, 0); }

    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(amplifier, 255));
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }

    public class_6880<class_1291> method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_5591() { return ambient; }

    public boolean method_5581() { return showParticles; }

    public boolean method_5592() { return showIcon; }

    /** Merges a new instance of the same effect into this one: a higher amplifier or a longer duration wins. */
    public boolean method_5590(class_1293 other) {
        // Minecraft keeps a weaker, longer-lasting instance hidden so it can resume later; here it
        // is dropped. A duration of -1, infinite in Minecraft, also counts as shorter than any
        // other here.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        // Ambient is copied whenever it differs. Minecraft turns ambient on only when the
        // amplifier or duration also changed.
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.showParticles != showParticles) { showParticles = other.showParticles; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    /** One tick on the entity: runs the effect's update when due, then counts down. False once it has ended. */
    boolean standinTick(class_1309 entity) {
        // A duration of -1, which Minecraft treats as infinite and never counts down, ends at once
        // here.
        if (duration <= 0) return false;
        if (type.comp_349().method_5552(duration, amplifier)
                && entity.method_73183() instanceof class_3218 world
                && !type.comp_349().method_5572(world, entity, amplifier)) return false;
        return --duration > 0;
    }

    @Override
    public String toString() { return type + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
