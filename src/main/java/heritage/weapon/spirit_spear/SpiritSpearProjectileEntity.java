/*
 * Thrown spear projectile that carries a spear stack. It cannot collide with its owner or with
 * targets protected by friendly-fire rules. On a server-side hit on a living entity, it deals 1.5
 * times the owner's damage, applies glowing and Slowness II for 3 seconds, and adds the cult
 * movement effect if applicable. It then plays a sound and removes itself. A block hit plays a
 * different sound and also removes the projectile.
 */
package heritage.weapon.spirit_spear;

import heritage.ModItems;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;

public class SpiritSpearProjectileEntity extends class_3857 {
    private static final float DAMAGE_MULTIPLIER = 1.5f;
    private static final int GLOWING_TICKS = 20 * 3;
    private static final int SLOWNESS_TICKS = 20 * 3;
    private static final int SLOWNESS_AMPLIFIER = 1; // Slowness II

    /**
     * Constructor without an owner, used when the entity type creates the projectile by itself.
     */
    public SpiritSpearProjectileEntity(class_1299<? extends SpiritSpearProjectileEntity> entityType, class_1937 world) {
        super((class_1299) entityType, world);
    }

    public SpiritSpearProjectileEntity(class_1299<? extends SpiritSpearProjectileEntity> entityType,
            class_1937 world, class_1309 owner) {
        // Sets the owner and the spear stack the projectile carries.
        super((class_1299) entityType, owner, world, new class_1799(ModItems.SPIRIT_SPEAR));
    }

    protected class_1792 method_16942() {
        return ModItems.SPIRIT_SPEAR;
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        // Filters collisions before any hit is processed, so the owner and protected targets are
        // passed through rather than hit.
        class_1297 owner = method_24921();
        if (entity == owner)
            return false;
        if (owner instanceof class_1309 attacker && entity instanceof class_1309 target
                && FriendlyFireUtil.isProtected(attacker, target))
            return false;
        return super.method_26958(entity);
    }

    @Override
    protected void method_7454(class_3966 entityHitResult) {
        super.method_7454(entityHitResult);
        // Damage, effects, sound and removal happen only on the server.
        if (method_73183().method_8608()) return;

        class_1297 hitEntity = entityHitResult.method_17782();
        class_1297 owner = method_24921();

        if (hitEntity instanceof class_1309 target) {
            if (owner instanceof class_1309 attacker) {
                if (FriendlyFireUtil.isProtected(attacker, target)) return;
                // The target may ignore directed skills entirely.
                if (!AstralArmorEvents.tryIgnoreDirectedSkill(target)) {
                float magicDamage;
                if (attacker instanceof class_3222 sp) {
                    // For players, the damage comes from WeaponAbilityDamage.melee using the
                    // main-hand stack and the 1.5 multiplier.
                    magicDamage = WeaponAbilityDamage.melee(
                        sp,
                        target,
                        attacker.method_6047(),
                        DAMAGE_MULTIPLIER,
                        0,
                        false);
                } else {
                    // For non-player owners, the damage is the attack damage attribute times 1.5,
                    // never negative; an 8-damage mob deals 12.
                    double attackDamage = attacker.method_45325(class_5134.field_23721);
                    magicDamage = Math.max(0.0f, (float) attackDamage * DAMAGE_MULTIPLIER);
                }
                MCCompat.damage(target, method_73183().method_48963().method_48831(), magicDamage);

                // Not ambient, no particles, icon shown; amplifier 0 is level I.
                class_1293 glowing = new class_1293(
                        class_1294.field_5912,
                        GLOWING_TICKS, 0, false, false, true);
                // Passing the attacker as the source credits the effect to the owner.
                target.method_37222(glowing, attacker);

                class_1293 slowness = new class_1293(
                        class_1294.field_5909,
                        SLOWNESS_TICKS, SLOWNESS_AMPLIFIER, false, false, true);
                target.method_37222(slowness, attacker);
                // The spear carries a plain stack, so the owner's main hand tells a cult throw.
                if (attacker instanceof class_3222 sp && sp.method_6047().method_31574(ModItems.CULT_SPIRIT_SPEAR)) {
                    CultSpiritSpearEffects.applyProjectileMovement(sp, target);
                }
                }
            }

            if (method_73183() instanceof class_3218 serverWorld) {
                serverWorld.method_43128(null,
                        method_23317(), method_23318(), method_23321(),
                        MCCompat.sound(class_3417.field_15213),
                        class_3419.field_15248,
                        1.0f, 1.0f);
            }
            method_31472();
        } else {
            // Hitting a non-living entity removes the projectile silently with no other effect.
            method_31472();
        }
    }

    @Override
    protected void method_24920(class_3965 blockHitResult) {
        super.method_24920(blockHitResult);
        if (!method_73183().method_8608()) {
            if (method_73183() instanceof class_3218 serverWorld) {
                // The block-impact sound differs from the entity-hit sound.
                serverWorld.method_43128(null,
                        method_23317(), method_23318(), method_23321(),
                        MCCompat.sound(class_3417.field_15104),
                        class_3419.field_15248,
                        1.0f, 1.0f);
            }
        }
        method_31472();
    }
}
