/*
 * A thrown-item projectile for the crossbow ability that stores a float snapshot. On the server, a
 * hit on an entity or a block calls HeavenlyGustVortexScheduler.spawn with that snapshot, plays a
 * sound and calls method_31472. method_26958 limits what it may hit. Entity hits on the server
 * skip super, while block hits run super first on both sides.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.ModItems;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * Снаряд, который спавнит ability «Heavenly Gust» у {@link HeavenlyGustCrossbowItem}.
 * При попадании (entity или block) сразу разворачивает вихрь-воронку в точке удара
 * через {@link HeavenlyGustVortexScheduler} и исчезает. Владельца и защищённые от него
 * цели снаряд не задевает (см. {@link #method_26958(class_1297)}).
 */
public class HeavenlyGustCrossbowAbilityProjectileEntity extends class_3857 {

    /** Снимок атаки владельца арбалета на момент выстрела — определяет «силу» вихря. */
    private float crossbowAttackSnapshot;

    /**
     * This constructor leaves crossbowAttackSnapshot at 0, so a vortex spawned from such an
     * instance receives 0.
     */
    public HeavenlyGustCrossbowAbilityProjectileEntity(class_1299<? extends HeavenlyGustCrossbowAbilityProjectileEntity> type,
                                                       class_1937 world) {
        super(type, world);
    }

    /**
     * Passes the owner and a new HEAVENLY_GUST_CROSSBOW stack to super, then stores the snapshot.
     */
    public HeavenlyGustCrossbowAbilityProjectileEntity(class_1299<? extends HeavenlyGustCrossbowAbilityProjectileEntity> type,
                                                       class_1937 world, class_1309 owner, float crossbowAttackSnapshot) {
        super(type, owner, world, new class_1799(ModItems.HEAVENLY_GUST_CROSSBOW));
        this.crossbowAttackSnapshot = crossbowAttackSnapshot;
    }

    /**
     * Returns the same item that the constructor uses for its stack.
     */
    protected class_1792 method_16942() {
        return ModItems.HEAVENLY_GUST_CROSSBOW;
    }

    /**
     * Снаряд не задевает владельца и цели, защищённые от него.
     */
    @Override
    protected boolean method_26958(class_1297 entity) {
        // super's answer is checked first, so the owner and protection rules can only narrow it.
        // When the owner or the target is not a class_1309, the result falls through to true, so
        // an unowned projectile can hit anything super accepts.
        if (!super.method_26958(entity)) return false;
        class_1297 owner = this.method_24921();
        if (entity == owner) return false;
        if (owner instanceof class_1309 livingOwner && entity instanceof class_1309 livingTarget) {
            return !FriendlyFireUtil.isProtected(livingOwner, livingTarget);
        }
        return true;
    }

    @Override
    protected void method_7454(class_3966 entityHitResult) {
        // On the server, super is not called. The vortex is centred on the projectile's own
        // position from MCCompat.pos, not on the struck entity, and the projectile then calls
        // method_31472. On the client, only super runs.
        if (this.method_73183() instanceof class_3218 serverWorld) {
            HeavenlyGustVortexScheduler.spawn(serverWorld, MCCompat.pos(this), this.method_24921(), crossbowAttackSnapshot);
            serverWorld.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
                    MCCompat.sound(class_3417.field_49044), class_3419.field_15248, 1.0F, 1.0F);
            this.method_31472();
        } else {
            super.method_7454(entityHitResult);
        }
    }

    @Override
    protected void method_24920(class_3965 blockHitResult) {
        // super runs on both sides first. On the server, both the vortex and the sound use
        // method_17784 of the hit, and method_31472 follows.
        super.method_24920(blockHitResult);
        if (this.method_73183() instanceof class_3218 serverWorld) {
            HeavenlyGustVortexScheduler.spawn(serverWorld, blockHitResult.method_17784(), this.method_24921(), crossbowAttackSnapshot);
            serverWorld.method_43128(null, blockHitResult.method_17784().field_1352, blockHitResult.method_17784().field_1351, blockHitResult.method_17784().field_1350,
                    MCCompat.sound(class_3417.field_49044), class_3419.field_15248, 1.0F, 1.0F);
            this.method_31472();
        }
    }
}
