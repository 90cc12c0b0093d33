/*
 * Builds a temporary combat copy of a server player that fights for its owner.
 * initializeFromPlayer snapshots the owner's equipment, effects, attributes, health and damage
 * values. After that, method_5958 counts down a lifetime, follows the owner or picks a target, and
 * fights in melee or with arrows, depending on whether the copied main-hand item counts as a
 * ranged weapon. The owner is kept as a UUID in a field, mirrored into a tracked string, and
 * looked up again on each call; if it is missing or not alive, the illusion removes itself. Hits
 * scale the owner's snapshotted damage by damageMultiplier and pass through owner passives and
 * copied-weapon hooks. All state is saved, and it is clamped when read back.
 */
package heritage.entity;

import heritage.ModItems;
import heritage.api.ProjectileEnchantmentFlags;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.WeaponAbilityDamage;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.mixin.PersistentProjectileEntityAccessor;
import heritage.rpg.abilities.fox_rogue.FoxRogueNumbnessPassive;
import heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.PhoenixBow.PhoenixArrowEntity;
import heritage.weapon.WeaponMeleePassiveHooks;
import heritage.weapon.necrotic_scythe.NecroticScythePassive;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearManaCompat;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1588;
import net.minecraft.class_1621;
import net.minecraft.class_1642;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

public final class FoxRogueIllusionEntity extends class_1642 {
    /**
     * Tracked string copy of ownerUuid, where "" means no owner; initializeFromPlayer and
     * method_5749 keep it in step with the field, and getTrackedOwnerUuid reads it.
     */
    private static final class_2940<String> OWNER_UUID = class_2945.method_12791(FoxRogueIllusionEntity.class, class_2943.field_13326);

    public static final int DEFAULT_LIFETIME_TICKS = 240;
    /**
     * 240 + 80 = 320; this caps the lifetime both in initializeFromPlayer and when saved data is
     * read.
     */
    public static final int MAX_LIFETIME_TICKS = DEFAULT_LIFETIME_TICKS + 80;
    /**
     * Applied in method_64397 to every accepted hit before the owner's Opportunist passive adjusts
     * it, so an incoming 4 becomes 12.
     */
    private static final float DAMAGE_TAKEN_MULTIPLIER = 3.0F;
    private static final double TARGET_RANGE = 18.0D;
    /**
     * 3.15 squared, so melee swings happen within a distance of 3.15 of the target.
     */
    private static final double MELEE_RANGE_SQUARED = 9.9225D;
    /**
     * Both intervals count method_5958 calls, because attackCooldown drops by one per call.
     */
    private static final int MELEE_ATTACK_INTERVAL = 22;
    private static final int RANGED_ATTACK_INTERVAL = 32;
    private static final float ARROW_SPEED = 3.0F;
    private static final double MOVEMENT_SPEED = 0.24D;

    private UUID ownerUuid;
    private int lifeTicks = DEFAULT_LIFETIME_TICKS;
    private int attackCooldown;
    /**
     * Raw damage snapshots are multiplied by this at attack time; it is clamped to 0..1 whenever
     * it is set, and 0.15 is also the load fallback.
     */
    private float damageMultiplier = 0.15F;
    private float meleeDamageSnapshot;
    private float rangedDamageSnapshot;
    private boolean rangedWeapon;
    private boolean goldenSoulSwapAvailable;
    private int numbnessRank;
    private int numbnessCooldown;
    /**
     * Cycles 0, 1, 2 through triggerCopiedMeleeWeaponPassives and falls back to 0 when
     * spiritSpearComboResetTicks runs out.
     */
    private int spiritSpearComboStep;
    private int spiritSpearComboResetTicks;

    public FoxRogueIllusionEntity(class_1299<? extends FoxRogueIllusionEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.method_5952(false);
        this.field_6194 = 0;
        this.method_5803(true);
    }

    /**
     * Base attributes for the type; field_23717 uses TARGET_RANGE and field_23719 uses the fixed
     * MOVEMENT_SPEED, so copied owner values are layered on later by initializeFromPlayer.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1642.method_26940()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23719, MOVEMENT_SPEED)
                .method_26868(class_5134.field_23717, TARGET_RANGE)
                .method_26868(class_5134.field_23721, 1.0D)
                .method_26868(class_5134.field_23724, 0.0D)
                .method_26868(class_5134.field_23725, 0.0D)
                .method_26868(class_5134.field_23718, 0.0D);
    }

    /**
     * Registers OWNER_UUID with "" so an illusion that was never initialised reports no tracked
     * owner.
     */
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(OWNER_UUID, "");
    }

    /**
     * Must run once after creation for the illusion to function, because method_5958 removes it
     * when ownerUuid resolves to no owner. Whether the illusion fights in melee or at range is
     * fixed here from the owner's main-hand item and does not change later.
     */
    public void initializeFromPlayer(class_3222 owner,
                                     float damageMultiplier,
                                     float meleeDamageSnapshot,
                                     float rangedDamageSnapshot,
                                     int lifetimeTicks,
                                     boolean goldenSoulSwapAvailable) {
        this.ownerUuid = owner.method_5667();
        this.field_6011.method_12778(OWNER_UUID, this.ownerUuid.toString());
        this.damageMultiplier = class_3532.method_15363(damageMultiplier, 0.0F, 1.0F);
        this.meleeDamageSnapshot = Math.max(0.0F, meleeDamageSnapshot);
        this.rangedDamageSnapshot = Math.max(0.0F, rangedDamageSnapshot);
        this.rangedWeapon = isRangedWeapon(owner.method_6047());
        // The lifetime is clamped to 1..320, so 0 becomes 1 (the illusion ends on its first call)
        // and 500 becomes 320.
        this.lifeTicks = class_3532.method_15340(lifetimeTicks, 1, MAX_LIFETIME_TICKS);
        this.goldenSoulSwapAvailable = goldenSoulSwapAvailable;
        // The first attack waits six calls after spawning.
        this.attackCooldown = 6;
        this.numbnessRank = FoxRogueNumbnessPassive.getRank(owner);
        this.numbnessCooldown = 0;
        this.spiritSpearComboStep = 0;
        this.spiritSpearComboResetTicks = 0;
        this.method_5971();

        // Each of the six slots receives its own copy of the owner's stack, so changes to the
        // illusion's gear do not touch the owner's items.
        this.copyEquipment(owner, class_1304.field_6169);
        this.copyEquipment(owner, class_1304.field_6174);
        this.copyEquipment(owner, class_1304.field_6172);
        this.copyEquipment(owner, class_1304.field_6166);
        this.copyEquipment(owner, class_1304.field_6173);
        this.copyEquipment(owner, class_1304.field_6171);
        for (class_1293 effect : owner.method_6026()) {
            this.method_6092(new class_1293(effect));
        }

        this.copyCurrentAttribute(owner, class_5134.field_23724, 0.0D);
        this.copyCurrentAttribute(owner, class_5134.field_23725, 0.0D);
        this.copyCurrentAttribute(owner, class_5134.field_23718, 0.0D);
        // Movement speed is forced to the fixed 0.24 total rather than taken from the owner.
        this.copyAttributeValue(class_5134.field_23719, MOVEMENT_SPEED, MOVEMENT_SPEED);
        // A minimum base of 1.0 keeps this attribute positive even when the owner's modifiers
        // would push the computed base to zero or below.
        this.copyCurrentAttribute(owner, class_5134.field_23716, 1.0D);
        this.method_5728(true);
        // Runs after the attribute copies so the cap from method_6063 reflects the copied value;
        // an owner at 30 health against a maximum of 20 yields 20.
        this.method_6033(Math.min(owner.method_6032(), this.method_6063()));
        this.method_6073(owner.method_6067());
        this.method_5665(null);
        this.method_5880(false);
    }

    public class_3222 getOwnerPlayer() {
        // Resolved from the server's player list on every call, so an owner who is no longer
        // listed yields null and the illusion despawns on its next call.
        if (this.ownerUuid == null || !(this.method_73183() instanceof class_3218 world)) return null;
        return world.method_8503().method_3760().method_14602(this.ownerUuid);
    }

    /**
     * Prefers the tracked string and falls back to the ownerUuid field when the string is empty or
     * does not parse as a UUID.
     */
    public UUID getTrackedOwnerUuid() {
        String value = this.field_6011.method_12789(OWNER_UUID);
        if (value == null || value.isEmpty()) return this.ownerUuid;
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return this.ownerUuid;
        }
    }

    public float getDamageMultiplier() {
        return this.damageMultiplier;
    }

    public boolean isOwnedBy(class_3222 player) {
        // Compares against the field, not the tracked string.
        return player != null && this.ownerUuid != null && this.ownerUuid.equals(player.method_5667());
    }

    public boolean hasGoldenSoulSwapAvailable() {
        return this.goldenSoulSwapAvailable && this.method_5805();
    }

    /**
     * One-shot: returns true at most once, and only while method_5805 holds for the illusion.
     */
    public boolean consumeGoldenSoulSwap() {
        if (!this.hasGoldenSoulSwapAvailable()) return false;
        this.goldenSoulSwapAvailable = false;
        return true;
    }

    protected void method_5959() {
        // No vanilla AI goals: targeting and movement are driven from the server tick.
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        return entityData;
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        this.method_20803(0);

        // The pre-decrement means a stored lifeTicks of 1 or 0 removes the illusion on this call.
        if (--this.lifeTicks <= 0) {
            this.method_31472();
            return;
        }

        class_3222 owner = this.getOwnerPlayer();
        if (owner == null || !owner.method_5805()) {
            this.method_31472();
            return;
        }

        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.numbnessCooldown > 0) this.numbnessCooldown--;
        // The reset counter only matters while positive; when it reaches 0 here the combo
        // restarts, so 100 calls without a Spirit Spear hit clear progress.
        if (this.spiritSpearComboResetTicks > 0 && --this.spiritSpearComboResetTicks <= 0) {
            this.spiritSpearComboStep = 0;
        }

        NecroticScythePassive.tickIllusion(owner, this, this.method_6047(), this.damageMultiplier);

        // When no target is found, the stored target is cleared and the illusion walks back toward
        // its owner instead of fighting.
        LivingTarget target = this.findTarget(world, owner);
        if (target == null) {
            this.method_5980(null);
            this.followOwner(owner);
            return;
        }

        this.method_5980(target.entity());
        this.method_5988().method_6226(target.entity(), 35.0F, 35.0F);
        this.field_6241 = this.method_36454();

        // The branch uses the flag captured at initialisation, not the current main-hand item.
        if (this.rangedWeapon) {
            this.tickRangedCombat(world, owner, target.entity());
        } else {
            this.tickMeleeCombat(world, owner, target.entity());
        }
    }

    @Override
    public boolean method_5698(class_1297 attacker) {
        if (this.isProtectedAlly(attacker)) return true;
        return super.method_5698(attacker);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Hits from the owner or from allies protected by FriendlyFireUtil are refused before any
        // scaling.
        if (source != null && this.isProtectedAlly(source.method_5529())) return false;
        float scaledAmount = amount * DAMAGE_TAKEN_MULTIPLIER;
        class_3222 owner = this.getOwnerPlayer();
        if (owner != null) {
            scaledAmount = FoxRogueOpportunistPassive.modifyIncomingDamageForOwner(owner, scaledAmount);
        }
        return super.method_64397(world, source, scaledAmount);
    }

    @Override
    protected boolean method_61416(class_1297 other) {
        class_3222 owner = this.getOwnerPlayer();
        if (owner != null) {
            if (other == owner) return true;
            if (other instanceof class_1309 living && FriendlyFireUtil.isProtected(owner, living)) return true;
        }
        return super.method_61416(other);
    }

    protected void method_16077(class_3218 world, class_1282 damageSource, boolean causedByPlayer) {
        // Illusions drop no loot.
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        // Ends with method_31472, the same call used when the lifetime expires or the owner is
        // lost.
        super.method_6078(damageSource);
        this.method_31472();
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        // Equipment is copied from the owner instead of being randomly generated.
    }

    protected void method_5652(class_11372 view) {
        // Persists every runtime field under FoxRogueIllusion/FoxRogue keys; method_5749 reads
        // back the same keys.
        super.method_5652(view);
        view.method_71469("FoxRogueIllusionOwner", this.ownerUuid == null ? "" : this.ownerUuid.toString());
        view.method_71465("FoxRogueIllusionLife", this.lifeTicks);
        view.method_71465("FoxRogueIllusionAttackCooldown", this.attackCooldown);
        view.method_71464("FoxRogueIllusionDamageMultiplier", this.damageMultiplier);
        view.method_71464("FoxRogueIllusionMeleeDamage", this.meleeDamageSnapshot);
        view.method_71464("FoxRogueIllusionRangedDamage", this.rangedDamageSnapshot);
        view.method_71472("FoxRogueIllusionRangedWeapon", this.rangedWeapon);
        view.method_71472("FoxRogueGoldenSoulSwapAvailable", this.goldenSoulSwapAvailable);
        view.method_71465("FoxRogueIllusionNumbnessRank", this.numbnessRank);
        view.method_71465("FoxRogueIllusionNumbnessCooldown", this.numbnessCooldown);
        view.method_71465("FoxRogueIllusionSpiritSpearCombo", this.spiritSpearComboStep);
        view.method_71465("FoxRogueIllusionSpiritSpearReset", this.spiritSpearComboResetTicks);
    }

    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        String owner = view.method_71428("FoxRogueIllusionOwner", "");
        try {
            // A missing or malformed owner string leaves ownerUuid null, which makes the illusion
            // despawn on its next call.
            this.ownerUuid = owner.isEmpty() ? null : UUID.fromString(owner);
        } catch (IllegalArgumentException ignored) {
            this.ownerUuid = null;
        }
        this.field_6011.method_12778(OWNER_UUID, this.ownerUuid == null ? "" : this.ownerUuid.toString());
        // The load clamp allows 0, unlike initializeFromPlayer, and a value of 0 ends the illusion
        // on the next call.
        this.lifeTicks = class_3532.method_15340(view.method_71424("FoxRogueIllusionLife", DEFAULT_LIFETIME_TICKS), 0, MAX_LIFETIME_TICKS);
        this.attackCooldown = Math.max(0, view.method_71424("FoxRogueIllusionAttackCooldown", 0));
        this.damageMultiplier = class_3532.method_15363(view.method_71423("FoxRogueIllusionDamageMultiplier", 0.15F), 0.0F, 1.0F);
        this.meleeDamageSnapshot = Math.max(0.0F, view.method_71423("FoxRogueIllusionMeleeDamage", 0.0F));
        this.rangedDamageSnapshot = Math.max(0.0F, view.method_71423("FoxRogueIllusionRangedDamage", 0.0F));
        this.rangedWeapon = view.method_71433("FoxRogueIllusionRangedWeapon", false);
        this.goldenSoulSwapAvailable = view.method_71433("FoxRogueGoldenSoulSwapAvailable", false);
        // Rank is clamped to 0..5 and the combo step to 0..2, matching the modulo-3 cycle used in
        // triggerCopiedMeleeWeaponPassives.
        this.numbnessRank = class_3532.method_15340(view.method_71424("FoxRogueIllusionNumbnessRank", 0), 0, 5);
        this.numbnessCooldown = Math.max(0, view.method_71424("FoxRogueIllusionNumbnessCooldown", 0));
        this.spiritSpearComboStep = class_3532.method_15340(view.method_71424("FoxRogueIllusionSpiritSpearCombo", 0), 0, 2);
        this.spiritSpearComboResetTicks = Math.max(0, view.method_71424("FoxRogueIllusionSpiritSpearReset", 0));
    }

    /**
     * Out of range, the illusion only moves toward the target; attackCooldown still falls in
     * method_5958, so it can swing as soon as it closes in.
     */
    private void tickMeleeCombat(class_3218 world, class_3222 owner, class_1309 target) {
        double distanceSquared = this.method_5858(target);
        if (distanceSquared > MELEE_RANGE_SQUARED) {
            this.method_5942().method_6335(target, 1.0D);
            return;
        }

        this.method_5942().method_6340();
        if (this.attackCooldown > 0) return;

        // The owner's melee snapshot is scaled first, for example 10 × 0.15 = 1.5, and then owner
        // passives and the constant melee bonus are applied.
        float damage = this.applyOwnerConditionalAttackBonus(owner, target, this.meleeDamageSnapshot * this.damageMultiplier, false);
        // Zero damage returns before the cooldown is set, so the attempt repeats on the next call.
        if (damage <= 0.0F) return;

        this.method_6104(class_1268.field_5808);
        // Health plus the method_6067 pool is measured before and after the hit, so vampirism
        // heals from the damage actually removed, never less than 0.
        float healthBefore = effectiveHealth(target);
        // A weapon with Magical Spectrum switches to the other damage source, which is built with
        // this illusion as both arguments.
        class_1282 source = HeritageEnchantmentEffects.hasMagicalSpectrum(this.method_6047())
                ? world.method_48963().method_48815(this, this)
                : world.method_48963().method_48812(this);
        boolean damaged = MCCompat.damage(target, source, damage);
        if (damaged) {
            float damageTaken = Math.max(0.0F, healthBefore - effectiveHealth(target));
            class_1799 copiedWeapon = this.method_6047();
            HeritageEnchantmentEffects.healVampirism(this, target, damageTaken, copiedWeapon);
            HeritageEnchantmentEffects.applyFreeze(this, target, copiedWeapon);
            HeritageEnchantmentEffects.applyDesolator(target, this, copiedWeapon);
            this.triggerCopiedMeleeWeaponPassives(world, owner, target, damage, copiedWeapon);
            this.tryProcNumbness(owner, target, damage, false);
        }

        // The cooldown is set after any attempt that reached the damage call, even when
        // MCCompat.damage reports no hit.
        this.attackCooldown = MELEE_ATTACK_INTERVAL;
    }

    /**
     * Entry point for arrow hits reported from outside this class; it does nothing without a
     * positive hit, a world, a target and a resolvable owner.
     */
    public void onSuccessfulRangedHit(class_3218 world, class_1309 target, float hitDamage) {
        if (world == null || target == null || hitDamage <= 0.0F) return;
        class_3222 owner = this.getOwnerPlayer();
        if (owner == null) return;

        class_1799 copiedWeapon = this.method_6047();
        if (copiedWeapon.method_31574(ModItems.PHOENIX_BOW)) {
            PhoenixArrowEntity.applyGuaranteedHitEffects(world, target, owner, hitDamage);
        }
        this.tryProcNumbness(owner, target, hitDamage, true);
    }

    /**
     * Weapon hooks receive the owner and damageMultiplier, so copied passives can scale their own
     * effects down.
     */
    private void triggerCopiedMeleeWeaponPassives(class_3218 world, class_3222 owner, class_1309 target, float hitDamage, class_1799 copiedWeapon) {
        WeaponMeleePassiveHooks.afterSuccessfulIllusionMeleeHit(owner, this, target, copiedWeapon, hitDamage, this.damageMultiplier);

        if (!copiedWeapon.method_31574(ModItems.SPIRIT_SPEAR)) return;

        SpiritSpearManaCompat.burnMana(target, 1.0F);
        // Every third hit of the combo schedules a delayed follow-up strike.
        if (this.spiritSpearComboStep == 2) {
            // Follow-up damage is the owner's melee ability damage at 0.65 scaled by
            // damageMultiplier, and it is scheduled for 6 calls later only when positive.
            float delayedDamage = WeaponAbilityDamage.melee(owner, target, copiedWeapon, 0.65F, 0, false) * this.damageMultiplier;
            if (delayedDamage > 0.0F) {
                SpiritSpearDelayedHit.schedule(world, target, owner, delayedDamage, 6);
            }
        }
        // Steps 0, 1, 2 wrap back to 0, and each hit restarts the 100-call reset window.
        this.spiritSpearComboStep = (this.spiritSpearComboStep + 1) % 3;
        this.spiritSpearComboResetTicks = 100;
    }

    private void tryProcNumbness(class_3222 owner, class_1309 target, float hitDamage, boolean ranged) {
        // Rank 0 turns procs off entirely; the passive returns the cooldown to apply, and a result
        // of 0 leaves the local cooldown untouched.
        if (this.numbnessCooldown > 0 || this.numbnessRank <= 0) return;
        int cooldown = FoxRogueNumbnessPassive.tryProcFromIllusion(owner, target, hitDamage, this.numbnessRank, ranged);
        if (cooldown > 0) this.numbnessCooldown = cooldown;
    }

    /**
     * Movement has three bands: beyond 11 it closes in, inside 4 it backs off, and in between it
     * holds position.
     */
    private void tickRangedCombat(class_3218 world, class_3222 owner, class_1309 target) {
        double distanceSquared = this.method_5858(target);
        if (distanceSquared > 11.0D * 11.0D) {
            this.method_5942().method_6335(target, 1.0D);
        } else if (distanceSquared < 4.0D * 4.0D) {
            // The retreat point lies 3 units from the illusion along the normalised direction away
            // from the target; a near-zero vector is skipped so the normalisation never divides by
            // almost nothing.
            class_243 away = new class_243(this.method_23317(), this.method_23318(), this.method_23321())
                    .method_1020(new class_243(target.method_23317(), target.method_23318(), target.method_23321()));
            if (away.method_1027() > 0.001D) {
                class_243 destination = new class_243(this.method_23317(), this.method_23318(), this.method_23321())
                        .method_1019(away.method_1029().method_1021(3.0D));
                this.method_5942().method_6337(destination.field_1352, destination.field_1351, destination.field_1350, 1.0D);
            }
        } else {
            this.method_5942().method_6340();
        }

        // Firing is allowed out to 18 even while still closing in beyond 11.
        if (this.attackCooldown > 0 || distanceSquared > 18.0D * 18.0D) return;

        float damage = this.applyOwnerConditionalAttackBonus(owner, target, this.rangedDamageSnapshot * this.damageMultiplier, true);
        if (damage <= 0.0F) return;

        class_1799 weapon = this.method_6047();
        class_1667 arrow = new class_1667(world, this, new class_1799(class_1802.field_8107), weapon);
        arrow.method_5814(this.method_23317(), this.method_23320() - 0.1D, this.method_23321());
        // Aims at 0.6 of the target's method_17682 above its feet, relative to the arrow's spawn
        // point just below the illusion's method_23320 height.
        class_243 aim = new class_243(target.method_23317(), target.method_23318(), target.method_23321())
                .method_1031(0.0D, target.method_17682() * 0.6D, 0.0D)
                .method_1020(new class_243(arrow.method_23317(), arrow.method_23318(), arrow.method_23321()));
        // Adds 0.025 of the horizontal distance to the vertical aim as lift, so a target 10 away
        // gets +0.25.
        double horizontal = Math.sqrt(aim.field_1352 * aim.field_1352 + aim.field_1350 * aim.field_1350);
        arrow.method_7485(aim.field_1352, aim.field_1351 + horizontal * 0.025D, aim.field_1350, ARROW_SPEED, 0.5F);
        // Base damage is scaled by speed, so divide it out to land the intended damage.
        double speed = Math.max(0.0001D, arrow.method_18798().method_1033());
        // With a velocity length of 3.0 and 1.5 intended damage, the base becomes 0.5; the floor
        // of 0.0001 prevents division by zero.
        arrow.method_7438(damage / speed);
        arrow.method_7439(false);
        ((PersistentProjectileEntityAccessor) arrow).heritage$setPickupType(class_1665.class_1666.field_7592);

        int flame = HeritageEnchantmentEffects.getLevel(weapon, class_1893.field_9126);
        if (flame > 0) arrow.method_5639(100.0F);
        int piercing = HeritageEnchantmentEffects.getLevel(weapon, class_1893.field_9132);
        // The pierce level is capped at 127 so the byte cast cannot wrap to a negative value.
        if (piercing > 0) ((PersistentProjectileEntityAccessor) arrow).heritage$invokeSetPierceLevel((byte) Math.min(127, piercing));
        // Copies the weapon's enchantment levels onto the arrow so hit handling elsewhere can read
        // them; weakening is always 0 and the shot always counts as fully charged.
        if (arrow instanceof ProjectileEnchantmentFlags flags) {
            flags.heritage$setStunningShot(HeritageEnchantmentEffects.getStunningShotLevel(weapon) > 0);
            flags.heritage$setStunningShotCrossbow(weapon.method_7909() instanceof class_1764);
            flags.heritage$setVampirismLevel(HeritageEnchantmentEffects.getVampirismLevel(weapon));
            flags.heritage$setFreezeLevel(HeritageEnchantmentEffects.getFreezeLevel(weapon));
            flags.heritage$setWeakeningLevel(0);
            flags.heritage$setFullyChargedShot(true);
        }
        world.method_8649(arrow);
        this.method_6104(class_1268.field_5808);
        this.attackCooldown = RANGED_ATTACK_INTERVAL;
    }

    private static float effectiveHealth(class_1309 entity) {
        return entity == null ? 0.0F : entity.method_6032() + entity.method_6067();
    }

    /**
     * Negative input is clamped to 0 before the Opportunist passive combines it with the owner's
     * constant ranged or melee bonus.
     */
    private float applyOwnerConditionalAttackBonus(class_3222 owner, class_1309 target, float damage, boolean ranged) {
        float permanentBonus = ranged
                ? HeritageDamageFormula.getConstantRangedAttackBonus(owner)
                : HeritageDamageFormula.getConstantMeleeAttackBonus(owner);
        return FoxRogueOpportunistPassive.applyToPrecomputedAttack(owner, target, Math.max(0.0F, damage), permanentBonus);
    }

    private LivingTarget findTarget(class_3218 world, class_3222 owner) {
        class_1309 current = this.method_5968();
        // Keeps the current target while it stays valid and within 18 (324 squared); otherwise it
        // searches for a new one.
        if (this.isValidTarget(owner, current) && this.method_5858(current) <= TARGET_RANGE * TARGET_RANGE) {
            return new LivingTarget(current);
        }
        // The search box extends 18 on every axis, so candidates in its corners can be further
        // away than the keep-range check allows.
        class_238 search = this.method_5829().method_1014(TARGET_RANGE);
        List<class_1309> candidates = world.method_8390(class_1309.class, search, entity -> this.isValidTarget(owner, entity));
        // Lowest priority number wins, and ties go to the nearest candidate; an empty list gives
        // null.
        return candidates.stream()
                .min(Comparator
                        .<class_1309>comparingInt(entity -> targetPriority(owner, entity))
                        .thenComparingDouble(entity -> this.method_5858(entity)))
                .map(LivingTarget::new)
                .orElse(null);
    }

    private int targetPriority(class_3222 owner, class_1309 target) {
        // Priority 0 covers the entity returned by method_6065 for the owner or the illusion, and
        // any mob whose method_5968 is the owner or the illusion.
        if (target == owner.method_6065() || target == this.method_6065()) return 0;
        if (target instanceof class_1308 mob && (mob.method_5968() == owner || mob.method_5968() == this)) return 0;
        if (target instanceof class_3222) return 1;
        if (target instanceof class_1621) return 2;
        return 3;
    }

    /**
     * Other illusions are never targets. class_3222, class_1621 and class_1588 entities are valid
     * whenever FriendlyFireUtil.canDamage allows them, while other class_1308 mobs qualify only
     * when linked to the owner or the illusion through method_5968 or method_6065.
     */
    private boolean isValidTarget(class_3222 owner, class_1309 target) {
        if (target == null || target == this || !target.method_5805() || target.method_7325()) return false;
        if (!FriendlyFireUtil.canDamage(owner, target)) return false;
        if (target instanceof FoxRogueIllusionEntity) return false;
        if (target instanceof class_3222) return true;
        if (target instanceof class_1621) return true;
        if (target instanceof class_1588) return true;
        return target instanceof class_1308 mob
                && (mob.method_5968() == owner || mob.method_5968() == this
                || target.method_6065() == owner || target.method_6065() == this);
    }

    private void followOwner(class_3222 owner) {
        double distanceSquared = this.method_5858(owner);
        // Beyond a distance of 4 from its owner the illusion follows; closer than that it stops.
        if (distanceSquared > 4.0D * 4.0D) {
            this.method_5942().method_6335(owner, 1.0D);
            this.method_5988().method_6226(owner, 25.0F, 25.0F);
        } else {
            this.method_5942().method_6340();
        }
    }

    /**
     * Shared by method_5698 and method_64397; with no resolvable owner nothing counts as a
     * protected ally.
     */
    private boolean isProtectedAlly(class_1297 attacker) {
        class_3222 owner = this.getOwnerPlayer();
        if (owner == null || attacker == null) return false;
        if (attacker == owner) return true;
        return attacker instanceof class_1309 living && FriendlyFireUtil.isProtected(owner, living);
    }

    private static boolean isRangedWeapon(class_1799 stack) {
        // Null and empty stacks count as melee.
        return stack != null && !stack.method_7960() && HeritageEnchantmentEffects.isAnyRangedWeapon(stack);
    }

    private void copyEquipment(class_3222 owner, class_1304 slot) {
        class_1799 copy = owner.method_6118(slot).method_7972();
        this.method_5673(slot, copy);
        // Runs method_5946 with 0.0F for each copied slot.
        this.method_5946(slot, 0.0F);
    }

    private void copyCurrentAttribute(class_3222 owner, class_6880<class_1320> attribute, double minimumBaseValue) {
        this.copyAttributeValue(attribute, owner.method_45325(attribute), minimumBaseValue);
    }

    // Sets the base value so that, with this entity's existing modifiers, the total matches the desired value.
    private void copyAttributeValue(class_6880<class_1320> attribute, double desiredValue, double minimumBaseValue) {
        class_1324 targetInstance = this.method_5996(attribute);
        if (targetInstance == null) return;
        // With a total of 24 and a base of 20, the other modifiers contribute 4, so a desired 20
        // sets the base to 16; if that result falls below minimumBaseValue, the minimum is used
        // instead.
        double nonBaseContribution = targetInstance.method_6194() - targetInstance.method_6201();
        targetInstance.method_6192(Math.max(minimumBaseValue, desiredValue - nonBaseContribution));
    }

    /**
     * Wraps the chosen entity so findTarget can return null when there is no target.
     */
    private record LivingTarget(class_1309 entity) {
    }
}
