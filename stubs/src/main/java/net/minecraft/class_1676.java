// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676): owner, aimed velocity, flight each tick with block and entity hits.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private UUID ownerUuid;
    private class_1297 owner;
    private boolean leftOwner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    public class_1297 method_24921() {
        if (owner != null && !owner.method_31481()) return owner;
        owner = ownerUuid == null || method_73183() == null ? null : method_73183().method_66347(ownerUuid);
        return owner;
    }

    /** setVelocity(x, y, z, speed, divergence): the direction, a little scattered, times the speed. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 v = new class_243(x, y, z).method_1029().method_1031(
                field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence).method_1021(speed);
        method_18799(v);
        standinFaceVelocity();
    }

    /** setVelocity(shooter, pitch, yaw, roll, speed, divergence): along the angles, plus the shooter's own motion. */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        method_7485(-Math.sin(w) * Math.cos(p), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(w) * Math.cos(p), speed, divergence);
        class_243 sv = shooter.method_18798();
        method_18799(method_18798().method_1031(sv.field_1352, shooter.method_24828() ? 0.0 : sv.field_1351, sv.field_1350));
    }

    protected void standinFaceVelocity() {
        class_243 v = method_18798();
        method_36456((float) Math.toDegrees(Math.atan2(-v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(-v.field_1351, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350))));
    }

    /** canHit: live, non-spectator living entities; not the owner until the projectile has left it. */
    protected boolean method_26958(class_1297 entity) {
        // Only living entities can be hit here. Minecraft lets projectiles hit other hittable
        // entities such as end crystals and boats, and it matches the owner through shared
        // vehicles.
        if (!(entity instanceof class_1309) || !entity.method_5805() || entity.method_7325()) return false;
        class_1297 shooter = method_24921();
        return leftOwner || shooter == null || entity != shooter;
    }

    protected void method_7488(class_239 hitResult) {
        if (hitResult instanceof class_3966 entityHit) {
            method_7454(entityHit);
        } else if (hitResult instanceof class_3965 blockHit) {
            method_24920(blockHit);
        }
    }

    protected void method_7454(class_3966 entityHitResult) {
    }

    /**
     * Empty here. Minecraft's version tells the struck block it was hit, so blocks such as targets
     * and bells react.
     */
    protected void method_24920(class_3965 blockHitResult) {
    }

    protected double standinGravity() {
        return 0.03;
    }

    /** Flies one step: the first block or entity on the way is hit, otherwise it moves on; drag 0.99 and gravity. */
    @Override
    protected void standinMove() {
        class_1297 shooter = method_24921();
        if (!leftOwner && (shooter == null || !shooter.method_5829().method_1014(1.0).method_994(method_5829()))) {
            leftOwner = true;
        }
        class_243 from = new class_243(method_23317(), method_23318(), method_23321());
        class_243 velocity = method_18798();
        class_243 to = from.method_1019(velocity);
        class_239 hit = class_1675.standinRaycastBlocks(method_73183(), from, to);
        if (hit != null) to = hit.method_17784();
        class_3966 entityHit = class_1675.method_18077(method_73183(), this, from, to,
                method_5829().method_18804(velocity).method_1014(1.0), this::method_26958);
        if (entityHit != null) hit = entityHit;
        if (hit instanceof class_3965) {
            class_243 back = velocity.method_1029().method_1021(0.05);
            method_5814(to.field_1352 - back.field_1352, to.field_1351 - back.field_1351, to.field_1350 - back.field_1350);
            method_7488(hit);
            return;
        }
        if (hit != null) {
            method_7488(hit);
            if (method_31481()) return;
        }
        method_5814(from.field_1352 + velocity.field_1352, from.field_1351 + velocity.field_1351, from.field_1350 + velocity.field_1350);
        // Drag is always 0.99 here. Minecraft's persistent projectiles slow harder in water, at
        // 0.6 for arrows.
        class_243 next = method_18798().method_1021(0.99);
        method_18799(method_5740() ? next : next.method_1031(0.0, -standinGravity(), 0.0));
        standinFaceVelocity();
    }
}
