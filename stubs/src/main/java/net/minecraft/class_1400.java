// Stand-in for Minecraft's ActiveTargetGoal (intermediary class_1400): now and then picks the nearest entity of a class as target.
package net.minecraft;

import java.util.List;

public class class_1400<T extends class_1309> extends class_1405 {
    private final Class<T> targetClass;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        super(mob, checkVisibility);
        this.targetClass = targetClass;
    }

    @Override
    public boolean method_6264() {
        if (mob.method_59922().method_43048(10) != 0) return false;
        double range = standinFollowRange();
        List<T> found = mob.method_73183().method_8390(targetClass, mob.method_5829().method_1014(range), this::standinCanTrack);
        T best = null;
        for (T candidate : found) {
            if (best == null || mob.method_5858(candidate) < mob.method_5858(best)) best = candidate;
        }
        candidate = best;
        return best != null;
    }
}
