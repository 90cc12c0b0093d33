// Stand-in for Minecraft's PersistentProjectileEntity (intermediary class_1665): an arrow-like projectile that deals speed times damage, sticks in blocks and can be picked up.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public abstract class class_1665 extends class_1676 {
    public class_1666 field_7572 = class_1666.field_7592;
    private double damage = 2.0;
    private boolean critical;
    private byte pierceLevel;
    private Set<Integer> piercedEntities;
    private boolean inGround;
    private int inGroundTime;
    private class_1799 stack;
    private class_1799 weapon;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
        this.stack = method_57314();
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 shotFrom) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_57313(stack.method_7972());
        this.weapon = shotFrom == null ? null : shotFrom.method_7972();
        method_7432(owner);
    }

    /** Players' shots may be picked up. */
    @Override
    public void method_7432(class_1297 owner) {
        super.method_7432(owner);
        if (owner instanceof class_1657 && field_7572 == class_1666.field_7592) {
            field_7572 = class_1666.field_7593;
        }
    }

    public void method_7438(double damage) {
        this.damage = damage;
    }

    public void method_7439(boolean critical) {
        this.critical = critical;
    }

    private void method_7451(byte level) {
        this.pierceLevel = level;
    }

    /** getPierceLevel */
    public byte method_7447() {
        return pierceLevel;
    }

    protected void method_57313(class_1799 stack) {
        this.stack = stack.method_7960() ? method_57314() : stack;
    }

    protected abstract class_1799 method_57314();

    protected class_1799 method_7445() {
        return stack.method_7972();
    }

    @Override
    protected double standinGravity() {
        return 0.05;
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        return super.method_26958(entity) && (piercedEntities == null || !piercedEntities.contains(entity.method_5628()));
    }

    /** Stuck in a block it waits to be picked up (and despawns after a minute); otherwise it flies. */
    @Override
    protected void standinMove() {
        // Once stuck, it stays stuck even if the block is broken. Minecraft checks the block each
        // tick and lets the projectile fall again when the block is gone.
        if (!inGround) {
            super.standinMove();
            return;
        }
        if (++inGroundTime >= 1200) {
            method_31472();
            return;
        }
        if (method_73183() instanceof class_3218 world) {
            for (class_1657 player : world.method_8390(class_1657.class, method_5829().method_1014(1.0), p -> p.method_5805())) {
                if (method_34713(player)) {
                    method_31472();
                    return;
                }
            }
        }
    }

    protected boolean method_34713(class_1657 player) {
        return switch (field_7572) {
            case field_7593 -> player.method_31548().method_7394(method_7445());
            case field_7590 -> player.method_31549().field_7477;
            default -> false;
        };
    }

    /** Damage is the speed times the damage value, rounded up (plus a random bonus when critical); a target it cannot hurt turns it back. */
    @Override
    protected void method_7454(class_3966 entityHitResult) {
        super.method_7454(entityHitResult);
        class_1297 target = entityHitResult.method_17782();
        double speed = method_18798().method_1033();
        int amount = (int) Math.ceil(Math.max(0.0, Math.min(speed * damage, Integer.MAX_VALUE)));
        if (pierceLevel > 0) {
            if (piercedEntities == null) piercedEntities = new HashSet<>();
            if (piercedEntities.size() >= pierceLevel + 1) {
                method_31472();
                return;
            }
            piercedEntities.add(target.method_5628());
        }
        if (critical) {
            amount = (int) Math.min((long) amount + field_5974.method_43048(amount / 2 + 2), Integer.MAX_VALUE);
        }
        class_1297 owner = method_24921();
        class_1282 source = method_73183().method_48963().method_48803(this, owner == null ? this : owner);
        if (target.method_64420(source, (float) amount)) {
            if (pierceLevel <= 0) {
                method_31472();
            }
        } else {
            method_18799(method_18798().method_1021(-0.1));
            method_36456(method_36454() + 180.0F);
            // Here a bounced projectile that has nearly stopped is only removed. Minecraft first
            // drops it as an item when pickup is allowed.
            if (method_18798().method_1027() < 1.0E-7) {
                method_31472();
            }
        }
    }

    /** Sticks: stops, no longer critical or piercing. */
    @Override
    protected void method_24920(class_3965 blockHitResult) {
        super.method_24920(blockHitResult);
        inGround = true;
        inGroundTime = 0;
        method_18799(class_243.field_1353);
        critical = false;
        pierceLevel = 0;
        piercedEntities = null;
    }

    /** PickupPermission */
    public enum class_1666 {
        /** disallowed */
        field_7592,
        /** allowed */
        field_7593,
        /** creative only */
        field_7590
    }
}
