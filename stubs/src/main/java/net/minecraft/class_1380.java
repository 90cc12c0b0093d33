// Stand-in for Minecraft's BowAttackGoal (intermediary class_1380): a skeleton holding a bow shoots its target from range.
package net.minecraft;

import java.util.EnumSet;

public class class_1380 extends class_1352 {
    private final class_1547 actor;
    private final double speed;
    private final int attackInterval;
    private final float squaredRange;
    private int cooldown;

    public class_1380(class_1547 actor, double speed, int attackInterval, float range) {
        this.actor = actor;
        this.speed = speed;
        this.attackInterval = attackInterval;
        this.squaredRange = range * range;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = actor.method_5968();
        // Only the main hand counts here; Minecraft accepts a bow in either hand.
        return target != null && target.method_5805() && actor.method_6047().method_31574(class_1802.field_8102);
    }

    @Override
    public void method_6270() {
        actor.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        class_1309 target = actor.method_5968();
        if (target == null) return;
        actor.method_5988().method_6226(target, 30.0F, 30.0F);
        boolean inRange = actor.method_5858(target) <= squaredRange && actor.method_6057(target);
        if (inRange) {
            actor.method_5942().method_6340();
        } else {
            actor.method_5942().method_6335(target, speed);
        }
        if (--cooldown <= 0 && inRange) {
            // Shoots without first drawing the bow over several ticks, unlike Minecraft.
            actor.method_7105(target, 1.0F);
            cooldown = attackInterval;
        }
    }
}
