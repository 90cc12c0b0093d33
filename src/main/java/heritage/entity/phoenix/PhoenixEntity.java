/*
 * Defines a mob built on class_1545 that steers by setting its own velocity toward a point above
 * its target and shoots PhoenixFireballEntity projectiles. Its server update, method_5958, runs
 * five counter-driven steps in a fixed order: the attack-sound cooldown, regeneration, a damage
 * aura against nearby players, ground ignition under the targeted player, then steering and
 * fireball shots. Ground ignition and fireballs both end in method_59928, which plays the
 * registered attack sound only when its cooldown has run out. method_64397 scales incoming damage
 * by source type, and canSpawn is the spawn predicate that PhoenixMobRegistry registers.
 */
package heritage.entity.phoenix;

import heritage.util.MCCompat;

import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1545;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

public class PhoenixEntity extends class_1545 {
    /**
     * Base value given to class_5134.field_23716 in createAttributes; AURA_MAX_MISSING_HEALTH
     * stays 5 below it.
     */
    private static final double MAX_HEALTH = 70.0;
    /**
     * Used in method_64397 as a multiplier of 1 - 0.80, so 10 damage from the two listed damage
     * types becomes 2.
     */
    private static final float MAGIC_RESISTANCE = 0.80F;
    /**
     * Multiplier of 1 - 0.30 for sources without the class_8103.field_42241 tag, so 10 damage
     * becomes 7.
     */
    private static final float PHYSICAL_RESISTANCE = 0.30F;
    private static final float FIREBALL_MAGIC_DAMAGE = 8.0F;
    /**
     * After each shot the cooldown becomes 45 plus a random 0..24, so the next shot waits 45 to 69
     * counted calls.
     */
    private static final int FIREBALL_COOLDOWN_TICKS = 45;

    private static final int AURA_INTERVAL_TICKS = 20;
    /**
     * Aura damage is 10% of missing health, so 40 missing health gives 4.0.
     */
    private static final float AURA_MISSING_HEALTH_DAMAGE = 0.10F;
    /**
     * Caps missing health before scaling, so aura damage never exceeds 6.5.
     */
    private static final float AURA_MAX_MISSING_HEALTH = 65.0F;

    private static final int REGEN_INTERVAL_TICKS = 20;
    private static final float REGEN_PER_SECOND = 5.0F;

    /**
     * Each ignition attempt resets the counter to 70 plus a random 0..34, i.e. 70 to 104 calls.
     */
    private static final int GROUND_IGNITE_INTERVAL_TICKS = 70;
    private static final double AURA_RADIUS = 5.5;
    private static final double ATTACK_RANGE = 28.0;
    private static final int ATTACK_SOUND_COOLDOWN_TICKS = 70;

    /**
     * Starting values are shorter than the regular intervals, so the first fireball and the first
     * ignition come sooner than later ones.
     */
    private int fireballCooldown = 35;
    private int auraTicker = AURA_INTERVAL_TICKS;
    private int regenTicker = REGEN_INTERVAL_TICKS;
    private int groundIgniteTicker = 45;
    /**
     * Zero means method_59928 may play the sound; each play sets it to
     * ATTACK_SOUND_COOLDOWN_TICKS.
     */
    private int attackSoundCooldown = 0;

    public PhoenixEntity(class_1299<? extends class_1545> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = 30;
        // Also repeated in both method_5773 and method_5958, so the value is set again on every
        // update.
        this.method_5875(true);
        this.method_5952(false);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, MAX_HEALTH)
                .method_26868(class_5134.field_23719, 0.28)
                .method_26868(class_5134.field_23717, 36.0)
                .method_26868(class_5134.field_23724, 4.0)
                .method_26868(class_5134.field_23718, 0.55);
    }

    public static boolean canSpawn(class_1299<? extends PhoenixEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        if (world.method_8407() == class_1267.field_5801) {
            return false;
        }

        // Both bounds are inclusive: a height of 32 or 120 passes, 31 or 121 does not.
        if (pos.method_10264() < 32 || pos.method_10264() > 120) {
            return false;
        }

        // These are the same two biomes that PhoenixMobRegistry filters out of its biome spawn
        // entry, so the two checks agree.
        if (world.method_23753(pos).method_40225(class_1972.field_22076) || world.method_23753(pos).method_40225(class_1972.field_22075)) {
            return false;
        }

        class_2338 floorPos = pos.method_10074();
        class_2680 floorState = world.method_8320(floorPos);
        // The two rejected floor block types are tested before the floor's own method_26212 check.
        if (floorState.method_27852(class_2246.field_22090) || floorState.method_27852(class_2246.field_10114)) {
            return false;
        }

        // pos and the position above it must both pass method_26215, and the floor must pass
        // method_26212 against the world.
        return world.method_8320(pos).method_26215()
                && world.method_8320(pos.method_10084()).method_26215()
                && floorState.method_26212(world, floorPos);
    }

    @Override
    protected void method_5959() {
        // class_1347 is registered on field_6201 at priority 1; field_6185 gets class_1399 at 1
        // and a player-targeting class_1400 at 2.
        this.field_6201.method_6277(1, new class_1347(this));

        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    public boolean method_5753() {
        return true;
    }

    @Override
    public void method_5773() {
        // Runs on both sides; the particle step is limited to the side where method_8608 is true.
        super.method_5773();
        this.method_5875(true);
        // field_6017 is cleared on every update, both here and in method_5958.
        this.field_6017 = 0.0F;
        if (this.method_73183().method_8608()) {
            this.spawnClientParticles();
        }
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        this.method_5875(true);
        this.field_6017 = 0.0F;

        // If ignition and a fireball happen in the same call, ignition's sound starts the cooldown
        // first and the fireball's sound is skipped.
        this.tickAttackSoundCooldown();
        this.tickRegen();
        this.tickAura();
        this.tickGroundIgniteAbility();
        this.tickFlightAndAttack();
    }

    private void tickAttackSoundCooldown() {
        if (this.attackSoundCooldown > 0) {
            this.attackSoundCooldown--;
        }
    }

    private void tickRegen() {
        // The pre-decrement means the step is skipped 19 times and acts on the 20th call, then
        // resets; this adds 5 health per 20 calls only while alive and below method_6063.
        if (--this.regenTicker > 0) {
            return;
        }

        this.regenTicker = REGEN_INTERVAL_TICKS;
        if (this.method_5805() && this.method_6032() < this.method_6063()) {
            this.method_6025(REGEN_PER_SECOND);
        }
    }

    private void tickAura() {
        if (--this.auraTicker > 0) {
            return;
        }

        // The counter resets before the world check, so the interval keeps running even when
        // method_73183 is not a class_3218.
        this.auraTicker = AURA_INTERVAL_TICKS;

        if (!(this.method_73183() instanceof class_3218 world)) {
            return;
        }

        // Aura damage grows with the phoenix's missing health
        float missingHealth = Math.min(AURA_MAX_MISSING_HEALTH, Math.max(0.0F, this.method_6063() - this.method_6032()));
        // Example with 70 max health: at 30 health, 40 missing gives 4.0; at 62 health, 8 missing
        // gives 0.8, raised to the 1.0 minimum.
        float damage = Math.max(1.0F, missingHealth * AURA_MISSING_HEALTH_DAMAGE);

        // Players are collected from the entity's bounding box widened by AURA_RADIUS; dead
        // players and those matching method_7325 or method_68878 are excluded.
        List<class_1657> players = world.method_8390(
                class_1657.class,
                this.method_5829().method_1014(AURA_RADIUS),
                player -> player.method_5805() && !player.method_7325() && !player.method_68878()
        );

        for (class_1657 player : players) {
            MCCompat.damage(player, world.method_48963().method_48831(), damage);
            world.method_65096(
                    class_2398.field_11240,
                    player.method_23317(),
                    player.method_23323(0.55),
                    player.method_23321(),
                    10,
                    0.35,
                    0.45,
                    0.35,
                    0.02
            );
        }
    }

    private void tickGroundIgniteAbility() {
        if (--this.groundIgniteTicker > 0) {
            return;
        }

        // The reset happens before the world and target checks, so a failed attempt still waits a
        // full new interval.
        this.groundIgniteTicker = GROUND_IGNITE_INTERVAL_TICKS + this.field_5974.method_43048(35);
        if (!(this.method_73183() instanceof class_3218 world)) {
            return;
        }

        class_1309 target = this.method_5968();
        // Uses the same reach as fireballs: squared distance compared against 28 squared, 784,
        // plus a method_6057 check on the player.
        if (!(target instanceof class_1657 player)
                || !player.method_5805()
                || player.method_7325()
                || player.method_68878()
                || this.method_5858(player) > class_3532.method_33723(ATTACK_RANGE)
                || !this.method_6057(player)) {
            return;
        }

        this.igniteGroundUnderPlayer(world, player);
    }

    private void igniteGroundUnderPlayer(class_3218 world, class_1657 player) {
        class_2338 base = player.method_24515();
        boolean ignited = false;

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The condition |dx| + |dz| <= 1 keeps five positions out of the 3x3 loop: the
                // player's own position and its four orthogonal neighbours, with diagonals
                // skipped.
                if (Math.abs(dx) + Math.abs(dz) <= 1) {
                    ignited |= this.tryPlaceFire(world, base.method_10069(dx, 0, dz));
                }
            }
        }

        // The position from method_10084 is tried only when none of the five positions took fire.
        if (!ignited) {
            ignited = this.tryPlaceFire(world, base.method_10084());
        }

        // The player is affected and the sound requested only when at least one fire block was
        // actually placed.
        if (ignited) {
            player.method_5639(4.0F);
            world.method_65096(
                    class_2398.field_11240,
                    player.method_23317(),
                    player.method_23318() + 0.1,
                    player.method_23321(),
                    28,
                    0.75,
                    0.08,
                    0.75,
                    0.035
            );
            this.method_59928();
        }
    }

    private boolean tryPlaceFire(class_3218 world, class_2338 pos) {
        // Returns true only when the position passes method_22347, the default fire state passes
        // method_26184 there, and the state is then set with flag 3.
        if (!world.method_22347(pos)) {
            return false;
        }

        class_2680 fireState = class_2246.field_10036.method_9564();
        if (!fireState.method_26184(world, pos)) {
            return false;
        }

        world.method_8652(pos, fireState, 3);
        return true;
    }

    private void tickFlightAndAttack() {
        class_1309 target = this.method_5968();
        // With no live target the velocity is only damped, by 0.82 horizontally and 0.72
        // vertically per call, so the mob slows toward a stop.
        if (target == null || !target.method_5805()) {
            this.method_18799(this.method_18798().method_18805(0.82, 0.72, 0.82));
            return;
        }

        this.flyAroundTarget(target);
        this.method_5951(target, 35.0F, 35.0F);

        // The fireball cooldown counts down only while a live target exists.
        if (this.fireballCooldown > 0) {
            this.fireballCooldown--;
        }

        double distanceSq = this.method_5858(target);
        // A shot needs the target within ATTACK_RANGE (squared 784), a finished cooldown and
        // method_6057 to hold.
        if (distanceSq <= class_3532.method_33723(ATTACK_RANGE) && this.fireballCooldown <= 0 && this.method_6057(target)) {
            this.shootPhoenixFireball(target);
            this.fireballCooldown = FIREBALL_COOLDOWN_TICKS + this.field_5974.method_43048(25);
        }
    }

    private void flyAroundTarget(class_1309 target) {
        // The steering goal sits 3.2 above the target's position, so the mob approaches and hovers
        // over it rather than on top of it.
        class_243 targetPos = MCCompat.pos(target).method_1031(0.0, 3.2, 0.0);
        class_243 toTarget = targetPos.method_1020(MCCompat.pos(this));
        double distance = toTarget.method_1033();

        // Stops here when the goal is almost reached, so the vector is never normalized at
        // near-zero length.
        if (distance <= 0.001) {
            return;
        }

        class_243 direction = toTarget.method_1029();
        // Far pull beyond 9 blocks, gentle pull inside; along a horizontal direction the damping
        // of 0.82 settles velocity near 0.095 / 0.18 ≈ 0.53 per call when far.
        double speed = distance > 9.0 ? 0.095 : 0.035;
        class_243 sideways = direction.method_1036(new class_243(0.0, 1.0, 0.0)).method_1029();
        // Normalizing a zero-length result yields NaN components; in that case the sideways push
        // falls back to class_243.field_1353.
        if (Double.isNaN(sideways.field_1352) || Double.isNaN(sideways.field_1351) || Double.isNaN(sideways.field_1350)) {
            sideways = class_243.field_1353;
        }

        // Swirl oscillates between -0.028 and 0.028 with a period of about 2π / 0.08 ≈ 78.5 steps,
        // and method_5628 shifts the phase so separate mobs do not swirl in step.
        double swirl = Math.sin((this.field_6012 + this.method_5628()) * 0.08) * 0.028;
        class_243 nextVelocity = this.method_18798()
                .method_18805(0.82, 0.72, 0.82)
                .method_1019(direction.method_1021(speed))
                .method_1019(sideways.method_1021(swirl));

        this.method_18799(nextVelocity);
        this.field_64356 = true;
    }

    private void shootPhoenixFireball(class_1309 target) {
        if (!(this.method_73183() instanceof class_3218 world)) {
            return;
        }

        // The projectile starts 0.75 out from method_33571 along method_5828(1.0F), and aim is the
        // normalized vector from that start to the target's method_33571.
        class_243 start = this.method_33571().method_1019(this.method_5828(1.0F).method_1021(0.75));
        class_243 aim = target.method_33571().method_1020(start).method_1029();

        PhoenixFireballEntity projectile = new PhoenixFireballEntity(PhoenixMobRegistry.PHOENIX_FIREBALL, world);
        projectile.method_7432(this);
        // Overrides the projectile's own default; both values are 8.0 here.
        projectile.setMagicDamage(FIREBALL_MAGIC_DAMAGE);
        projectile.method_5808(start.field_1352, start.field_1351, start.field_1350, this.method_36454(), this.method_36455());
        projectile.method_7485(aim.field_1352, aim.field_1351, aim.field_1350, 0.85F, 0.35F);
        world.method_8649(projectile);
        this.method_59928();
    }

    @Override
    protected void method_59928() {
        // Does nothing while the cooldown is running or where method_8608 is true, so only the
        // other side plays the sound and starts the 70-call cooldown.
        if (this.attackSoundCooldown > 0 || this.method_73183().method_8608()) {
            return;
        }

        this.attackSoundCooldown = ATTACK_SOUND_COOLDOWN_TICKS;
        this.method_73183().method_8396(
                null,
                this.method_24515(),
                PhoenixMobRegistry.PHOENIX_ATTACK_SOUND,
                class_3419.field_15251,
                1.15F,
                0.90F + this.field_5974.method_43057() * 0.15F
        );
    }

    private void spawnClientParticles() {
        // Particle offsets are centred on the mob by subtracting 0.5 and scaling by method_17681;
        // the second particle type uses 1.3 instead of 1.1, so it spreads wider.
        if (this.field_5974.method_43048(2) == 0) {
            MCCompat.addParticle(
                    this.method_73183(),
                    class_2398.field_11240,
                    this.method_23317() + (this.field_5974.method_43058() - 0.5) * this.method_17681() * 1.1,
                    this.method_23318() + this.field_5974.method_43058() * this.method_17682(),
                    this.method_23321() + (this.field_5974.method_43058() - 0.5) * this.method_17681() * 1.1,
                    0.0,
                    0.02,
                    0.0
            );
        }

        if (this.field_5974.method_43048(4) == 0) {
            MCCompat.addParticle(
                    this.method_73183(),
                    class_2398.field_22246,
                    this.method_23317() + (this.field_5974.method_43058() - 0.5) * this.method_17681() * 1.3,
                    this.method_23318() + this.field_5974.method_43058() * this.method_17682(),
                    this.method_23321() + (this.field_5974.method_43058() - 0.5) * this.method_17681() * 1.3,
                    0.0,
                    0.015,
                    0.0
            );
        }
    }

    // Suppresses the sounds inherited from the vanilla blaze
    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        if (isBlazeSound(sound)) {
            return;
        }

        super.method_5783(sound, volume, pitch);
    }

    private static boolean isBlazeSound(class_3414 sound) {
        if (sound == null) {
            return false;
        }

        // Matches only sounds whose registry id has the "minecraft" namespace and a path
        // containing "blaze"; a null sound or a missing id returns false, so the sound still
        // plays.
        class_2960 id = class_7923.field_41172.method_10221(sound);
        return id != null && "minecraft".equals(id.method_12836()) && id.method_12832().contains("blaze");
    }

    /**
     * This and method_6011 return null, leaving the registered death sound as the only sound of
     * these three hooks.
     */
    @Override
    protected class_3414 method_5994() {
        return null;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return null;
    }

    @Override
    protected class_3414 method_6002() {
        return PhoenixMobRegistry.PHOENIX_DEATH_SOUND;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // A null source or a non-positive amount goes straight to super without any scaling.
        if (source == null || amount <= 0.0F) {
            return super.method_64397(world, source, amount);
        }

        // Sources tagged class_8103.field_42246 are refused outright and no damage is applied.
        if (source.method_48789(class_8103.field_42246)) {
            return false;
        }

        // The two listed damage types get the magic multiplier; anything else not tagged
        // field_42241 gets the physical one, and field_42241 sources pass at full strength.
        if (source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329)) {
            amount *= 1.0F - MAGIC_RESISTANCE;
        } else if (!source.method_48789(class_8103.field_42241)) {
            amount *= 1.0F - PHYSICAL_RESISTANCE;
        }

        return super.method_64397(world, source, amount);
    }

    @Override
    public boolean method_5974(double distanceSquared) {
        // Returns true only beyond 128 blocks, i.e. a squared distance over 16384.
        return distanceSquared > class_3532.method_33723(128.0);
    }
}
