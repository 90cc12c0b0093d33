// Stand-in for Minecraft's TrackTargetGoal (intermediary class_1405): keeps a target while it stays valid and in follow range.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 mob;
    protected final boolean checkVisibility;
    protected class_1309 candidate;

    protected class_1405(class_1308 mob, boolean checkVisibility) {
        this.mob = mob;
        this.checkVisibility = checkVisibility;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    protected double standinFollowRange() {
        return mob.method_5996(class_5134.field_23717) == null ? 16.0 : mob.method_45325(class_5134.field_23717);
    }

    /** A live, non-spectator target within follow range (and in sight when asked); creative players are never targets. */
    protected boolean standinCanTrack(class_1309 target) {
        if (target == null || target == mob || !target.method_5805() || target.method_7325()) return false;
        if (target instanceof class_1657 player && player.method_31549().field_7477) return false;
        double range = standinFollowRange();
        if (mob.method_5858(target) > range * range) return false;
        return !checkVisibility || mob.method_6057(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = mob.method_5968();
        return target != null && target == candidate && standinCanTrack(target);
    }

    @Override
    public void method_6269() {
        mob.method_5980(candidate);
    }

    @Override
    public void method_6270() {
        if (mob.method_5968() == candidate) {
            mob.method_5980(null);
        }
        candidate = null;
    }
}
