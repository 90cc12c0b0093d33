// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): walks straight toward an entity or a point (no terrain, no paths).
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_1297 targetEntity;
    private class_243 targetPos;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    /** startMovingTo(entity, speed) */
    public boolean method_6335(class_1297 entity, double speed) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speed = speed;
        return true;
    }

    /** startMovingTo(x, y, z, speed) */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    /** stop */
    public void method_6340() {
        targetEntity = null;
        targetPos = null;
    }

    /** Sets the horizontal velocity toward the destination at movement speed times the speed multiplier; stops at a point, keeps following an entity. */
    public void standinTick() {
        if (targetEntity != null && targetEntity.method_31481()) {
            method_6340();
        }
        class_243 dest = targetEntity != null ? new class_243(targetEntity.method_23317(), targetEntity.method_23318(), targetEntity.method_23321()) : targetPos;
        if (dest == null) return;
        double dx = dest.field_1352 - mob.method_23317();
        double dz = dest.field_1350 - mob.method_23321();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double stopAt = targetEntity != null ? (mob.method_17681() + targetEntity.method_17681()) / 2.0 : 0.5;
        if (distance <= stopAt) {
            if (targetPos != null) method_6340();
            mob.method_18800(0.0, mob.method_18798().field_1351, 0.0);
            return;
        }
        double base = mob.method_5996(class_5134.field_23719) == null ? 0.1 : mob.method_45325(class_5134.field_23719);
        double step = Math.min(base * speed, distance - stopAt);
        mob.method_18800(dx / distance * step, mob.method_18798().field_1351, dz / distance * step);
        mob.method_36456((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }
}
