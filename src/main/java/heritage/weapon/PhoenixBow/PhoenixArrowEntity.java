/*
 * An arrow from the Phoenix bow that carries its shot damage and, on hitting a living entity,
 * always puts Phoenix Burn on it and sometimes sets off a fire burst. The damage has to be set
 * through setPullDamageSnapshot before the hit; otherwise it stays 0, and both the burst and the
 * burn strength are built from it. Bystanders take their burst damage at once, while the primary
 * target's share goes to DelayedPhoenixPrimaryHit and lands 6 ticks later. PhoenixDots runs the
 * burn itself; this class only clears any existing burn and starts a new one.
 */
package heritage.weapon.PhoenixBow;

import heritage.ModEffects;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_6880;

public class PhoenixArrowEntity extends class_1667 {

    /** Snapshot of the chained-pull damage, used to compute AoE burst + Burn DOT. */
    private float pullDamageSnapshot = 0.0f;
    /**
     * Clamped to at least 0 like the pull value; the shown code only stores and returns it.
     */
    private float fullMaxBowDamageSnapshot = 0.0f;

    /** Chance that the AoE burst triggers on hit. */
    private static final float BURST_CHANCE = 0.35f;
    /** Percent of pull damage that the AoE does when it procs. */
    private static final float BURST_PERCENT = 1.15f;
    /**
     * Half the side of the cube searched around the primary target, so the burst reaches 3 blocks
     * along each axis, corners included.
     */
    private static final double BURST_RADIUS = 3.0;

    /** Burn DOT lasts 60 ticks. */
    private static final int BURN_DURATION_TICKS = 60;
    @SuppressWarnings("unused")
    private static final float BURN_PERCENT_PER_SEC = 0.08f;

    public PhoenixArrowEntity(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
        // Cannot be picked up
        this.field_7572 = class_1665.class_1666.field_7592;
    }

    protected boolean method_34713(class_1657 player) {
        return false;
    }

    protected class_1799 method_7445() {
        return class_1799.field_8037;
    }

    /** Apply the projectile's visual stack (1 arrow). */
    public void applyProjectileStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return;
        // The arrow gets a one-item stack made from the argument; null or empty input leaves it
        // unchanged.
        this.method_57313(stack.method_46651(1));
    }

    /** Stores the chained-pull damage for this shot for burst + burn application. */
    public void setPullDamageSnapshot(float dmg) {
        this.pullDamageSnapshot = Math.max(0.0f, dmg);
    }

    public float getPullDamageSnapshot() {
        return this.pullDamageSnapshot;
    }

    public void setFullMaxBowDamageSnapshot(float dmg) {
        this.fullMaxBowDamageSnapshot = Math.max(0.0f, dmg);
    }

    public float getFullMaxBowDamageSnapshot() {
        return this.fullMaxBowDamageSnapshot;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        // The normal arrow hit runs first, so the primary target takes the arrow's own damage
        // before any Phoenix effect.
        super.method_7454(hit);
        if (!(this.method_73183() instanceof class_3218 world)) return;

        class_1297 hitEntity = hit.method_17782();
        if (!(hitEntity instanceof class_1309 primary)) return;

        class_1297 owner = this.method_24921();
        // A target protected from a living owner gets neither burn nor burst; an owner that is
        // absent or not living skips this check.
        if (owner instanceof class_1309 livingOwner && FriendlyFireUtil.isProtected(livingOwner, primary)) {
            return;
        }

        // Apply the guaranteed hit DOT immediately; it is not affected by the secondary burst chance.
        applyGuaranteedHitEffects(
                world,
                primary,
                owner instanceof class_1309 livingOwner ? livingOwner : null,
                this.pullDamageSnapshot
        );

        // 35% chance to trigger AoE
        if (world.field_9229.method_43057() >= BURST_CHANCE) return;

        // Burst sound
        class_243 c = MCCompat.pos(primary);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, MCCompat.sound(class_3417.field_14917),
                class_3419.field_15248, 0.9f, 1.1f);

        // AoE skips targets protected from the owner
        class_238 box = new class_238(c.field_1352 - BURST_RADIUS, c.field_1351 - BURST_RADIUS, c.field_1350 - BURST_RADIUS,
                c.field_1352 + BURST_RADIUS, c.field_1351 + BURST_RADIUS, c.field_1350 + BURST_RADIUS);
        // The primary target can be in this list too; it is added once up front and skipped in the
        // loop below.
        List<class_1309> around = world.method_8390(class_1309.class, box, class_1309::method_5805);

        List<class_1309> burstTargets = new ArrayList<>();
        burstTargets.add(primary);
        for (class_1309 e : around) {
            if (e == primary) continue;
            if (owner instanceof class_1309 livingOwner && FriendlyFireUtil.isProtected(livingOwner, e)) continue;
            burstTargets.add(e);
        }

        // The falloff index counts the targets besides the primary: a primary plus two bystanders
        // gives 2.
        int simultaneousFalloffIndex = Math.max(0, burstTargets.size() - 1);
        // Worked out now but dealt later; without a server-player owner it is pull damage times
        // 1.15 times the splash multiplier, so 10 pull damage gives 11.5 before splash scaling.
        float primaryBurstMagic = owner instanceof class_3222 serverOwner
                ? WeaponAbilityDamage.ranged(serverOwner, primary, this.pullDamageSnapshot, BURST_PERCENT, simultaneousFalloffIndex, true)
                : this.pullDamageSnapshot * BURST_PERCENT * WeaponAbilityDamage.splashMultiplier(simultaneousFalloffIndex);

        for (class_1309 e : burstTargets) {
            if (e == primary) continue;
            float burstMagic = owner instanceof class_3222 serverOwner
                    ? WeaponAbilityDamage.ranged(serverOwner, e, this.pullDamageSnapshot, BURST_PERCENT, simultaneousFalloffIndex, true)
                    : this.pullDamageSnapshot * BURST_PERCENT * WeaponAbilityDamage.splashMultiplier(simultaneousFalloffIndex);
            // A bystander whose burst comes to zero or less takes neither damage nor burn.
            if (burstMagic <= 0f) continue;

            // Magic damage.
            MCCompat.damage(e, world.method_48963().method_48831(), burstMagic);
            applyBurnVisible(e, owner);
            // Ensure only the latest Burn stays active.
            PhoenixDots.clearBurn(e);
            // The burn is based on the pull damage, not on the burst damage.
            PhoenixDots.applyBurn(world, e, owner instanceof class_1309 livingOwner ? livingOwner : null, this.pullDamageSnapshot, BURN_DURATION_TICKS, 0.08f);
        }

        // 6 ticks after the primary impact, deal the burst damage to the primary.
        DelayedPhoenixPrimaryHit.schedule(world, primary, owner instanceof class_1309 livingOwner ? livingOwner : null, primaryBurstMagic, 6);
    }

    /**
     * Applies Phoenix's burn immediately on impact.
     */
    public static void applyGuaranteedHitEffects(class_3218 world, class_1309 target, class_1309 owner, float currentShotDamage) {
        // A null world or target, or a dead target, does nothing.
        if (world == null || target == null || !target.method_5805()) return;
        if (owner != null && FriendlyFireUtil.isProtected(owner, target)) return;

        applyBurnVisible(target, owner);
        PhoenixDots.clearBurn(target);
        // Negative shot damage is raised to 0 before it sets the burn strength.
        PhoenixDots.applyBurn(world, target, owner, Math.max(0f, currentShotDamage), BURN_DURATION_TICKS, 0.08f);
    }

    /**
     * Apply the flame effect with particles and icon shown.
     */
    private static void applyBurnVisible(class_1309 e, class_1297 owner) {
        class_6880<class_1291> burn = ModEffects.PHOENIX_BURN;
        // With a living owner the effect is applied with the owner as its source; otherwise it is
        // applied with no source.
        if (owner instanceof class_1309 livingOwner) {
            e.method_37222(new class_1293(burn, BURN_DURATION_TICKS, 0, false, /*showParticles*/ true, /*showIcon*/ true), livingOwner);
            return;
        }
        e.method_6092(new class_1293(burn, BURN_DURATION_TICKS, 0, false, /*showParticles*/ true, /*showIcon*/ true));
    }
}
