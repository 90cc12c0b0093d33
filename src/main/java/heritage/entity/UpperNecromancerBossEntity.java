/*
 * Runs a three-phase boss mob on top of class_1564: the health ratio picks the phase (NECROMANCER,
 * then ELEMENTAL, then ARCANE), and each phase has its own spells, cooldowns and summon rules. The
 * tick override method_5958 drives everything in a fixed order: boss bar and summon upkeep,
 * counter countdowns, pending area strikes and lingering zones, hovering, roof banishment, the
 * arcane illusion and idle regeneration, and only then phase changes, mid-phase abilities and
 * spells. Summons are tracked as a set of UUIDs that is resolved against the world on each use and
 * recovered after a reload through owner tags. The damage override method_64397 refuses positive
 * hits during roof banishment and, in the first phase, passes part of each hit to the summons. The
 * save and load overrides persist the counters and clamp them when read.
 */
package heritage.entity;

import heritage.ModItems;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1538;
import net.minecraft.class_1564;
import net.minecraft.class_1588;
import net.minecraft.class_1613;
import net.minecraft.class_1634;
import net.minecraft.class_1639;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_8111;

/**
 * Every countdown field below is lowered by one per tick in tickModesAndCooldowns and stops at
 * zero. A spell or summon wave fires only while its counter is zero and then reloads it, usually
 * with a base constant plus a random term from field_5974.
 */
public class UpperNecromancerBossEntity extends class_1564 {
    /**
     * Phases follow falling health: NECROMANCER above two thirds of max health, ELEMENTAL from two
     * thirds down to just above one third, ARCANE at one third or below. Healing can move the boss
     * back to an earlier phase. Constants are saved with name() and read with valueOf; an unknown
     * name lands in the catch branch, and loading recomputes the phase from health at the end
     * anyway.
     */
    private enum BossPhase {
        NECROMANCER,
        ELEMENTAL,
        ARCANE
    }

    /**
     * Caps per summon kind, enforced two ways: createRandomSummon stops offering a kind once it is
     * at its cap, and trimExcessSummons dismisses anything beyond the cap on every tick.
     */
    private static final int MAX_ZOMBIE_SUMMONS = 3;
    private static final int MAX_SKELETON_SUMMONS = 3;
    /**
     * A cap of zero means trimExcessOrdinarySummons dismisses every class_1634 it finds among the
     * ordinary summons on the next tick.
     */
    private static final int MAX_VEX_SUMMONS = 0;
    /**
     * Also the fill target for summonWitherSkeletonGuardsAtArenaCenter, which spaces guards in 360
     * / 3 = 120 degree slots around the arena center.
     */
    private static final int MAX_WITHER_SKELETON_GUARDS = 3;
    /**
     * With zero here, trimExcessArcaneCopies dismisses every summon carrying ARCANE_COPY_TAG.
     */
    private static final int MAX_ARCANE_COPIES = 0;
    /**
     * Entity tag that marks a copy. countActiveArcaneCopies counts it and
     * isOrdinaryNecromancerSummon excludes it, so a tagged entity never counts against the zombie
     * or skeleton caps.
     */
    private static final String ARCANE_COPY_TAG = "heritage_necromancer_arcane_copy";
    /**
     * Entity tag on the mid-phase illusion. Tags are saved with the entity, so adoptTaggedSummons
     * uses this tag to restore arcaneMidIllusionUuid, which method_5652 does not write.
     */
    private static final String ARCANE_MID_ILLUSION_TAG = "heritage_necromancer_arcane_mid_illusion";

    /**
     * All timings here are in ticks. Most reloads add a random term; for example, summonCooldown
     * becomes 50 plus field_5974.method_43048(18) after each summon attempt.
     */
    private static final int SUMMON_COOLDOWN_TICKS = 50;
    private static final int HEAL_COOLDOWN_TICKS = 130;
    /**
     * Aura pulse period. maybeTickNecromancerAura resets its counter to exactly this value with no
     * random term, so the aura hits on a fixed 20-tick rhythm.
     */
    private static final int NECROMANCER_AURA_TICKS = 20;
    private static final int NECROMANCER_MAGIC_COOLDOWN_TICKS = 80;
    private static final int LIGHTNING_COOLDOWN_TICKS = 76;
    private static final int FIRE_COOLDOWN_TICKS = 76;
    private static final int ICE_COOLDOWN_TICKS = 116;
    private static final int WIND_COOLDOWN_TICKS = 106;
    /**
     * Shared gate after any elemental spell. No elemental spell may start until
     * elementalSpellLockout reaches zero, even if its own cooldown is ready, so elemental casts
     * are at least 50 ticks apart.
     */
    private static final int ELEMENTAL_SPELL_LOCKOUT_TICKS = 50;
    private static final int ARCANE_DISCHARGE_COOLDOWN_TICKS = 48;
    private static final int ARCANE_COPIES_COOLDOWN_TICKS = 170;
    private static final int ARCANE_DISTORTION_COOLDOWN_TICKS = 190;
    private static final int ARCANE_RIFT_COOLDOWN_TICKS = 96;
    /**
     * Arcane counterpart of the elemental lockout, set to 28 plus a random term from
     * method_43048(10) after each arcane cast.
     */
    private static final int ARCANE_SPELL_LOCKOUT_TICKS = 28;
    private static final int ARCANE_MID_ILLUSION_SPELL_COOLDOWN_TICKS = 42;
    /**
     * Scales the illusion's versions of the boss spells: discharge 9.0 x 0.6 = 5.4, rift 9.9 x 0.6
     * = 5.94, distortion 4.5 x 0.6 = 2.7.
     */
    private static final float ARCANE_MID_ILLUSION_DAMAGE_MULTIPLIER = 0.6F;

    /**
     * Length of a roof banishment. For these 200 ticks method_64397 rejects positive damage, and
     * method_5958 skips phase checks, spells and summoning.
     */
    private static final int ROOF_BANISH_TICKS = 200;

    /**
     * Delay between marking a strike spot and the hit. The hit lands where the spot was marked, so
     * a target that leaves the radius in time takes nothing. Lightning waits 25 ticks, rift 35 and
     * meteor 55.
     */
    private static final int DELAYED_LIGHTNING_TICKS = 25;
    private static final int DELAYED_RIFT_TICKS = 35;
    private static final int DELAYED_METEOR_TICKS = 55;
    private static final int FLEE_TICKS = 70;
    /**
     * Health actually lost (not raw incoming damage) is added to damageTakenSinceFlee. Reaching 24
     * in the NECROMANCER phase sets fleeTicks to 70 and zeroes the tally.
     */
    private static final float FLEE_DAMAGE_THRESHOLD = 24.0F;

    /**
     * Health-ratio thresholds compared against method_6032() / method_6063(). With the 450 base
     * from createAttributes, phase two starts at 300 or less and phase three at 150 or less; the
     * mid abilities trigger at 375, 225 and 75.
     */
    private static final float PHASE_TWO_PERCENT = 2.0F / 3.0F;
    private static final float PHASE_THREE_PERCENT = 1.0F / 3.0F;
    private static final float NECROMANCER_MID_PERCENT = 5.0F / 6.0F;
    private static final float ELEMENTAL_MID_PERCENT = 0.5F;
    private static final float ARCANE_MID_PERCENT = 1.0F / 6.0F;

    /**
     * Flat damage amounts passed to MCCompat.damage. The meteor pairs a large physical hit with a
     * smaller repeating magic zone.
     */
    private static final float ELEMENTAL_LIGHTNING_DAMAGE = 9.0F;
    private static final float ELEMENTAL_FIRE_DAMAGE = 5.4F;
    private static final float ELEMENTAL_ICE_DAMAGE = 7.2F;
    private static final float ELEMENTAL_DELAYED_LIGHTNING_DAMAGE = 8.1F;
    private static final float NECROMANCER_AURA_DAMAGE = 2.7F;
    private static final float NECROMANCER_MAGIC_DAMAGE = 8.1F;
    private static final float NECROMANCER_AURA_HEAL = 3.5F;
    private static final float ARCANE_DISCHARGE_DAMAGE = 9.0F;
    private static final float ARCANE_RIFT_DAMAGE = 9.9F;
    private static final float ARCANE_DISTORTION_DAMAGE = 4.5F;
    private static final float ARCANE_METEOR_PHYSICAL_DAMAGE = 14.4F;
    private static final float ARCANE_METEOR_MAGIC_DAMAGE = 2.25F;
    private static final float MELEE_DAMAGE = 0.0F;

    /**
     * Used three ways. applyBossMagicResistance scales magic damage to the boss by 0.7. In
     * NECROMANCER with live summons, the boss keeps 70% of a hit and shareDamageToSummons splits
     * the other 30%. During banishment the boss takes nothing and 70% of the raw amount is split
     * among summons. Example: 10 magic damage becomes 7; the boss then takes 4.9 and the summons
     * share 2.1.
     */
    private static final float BOSS_MAGIC_DAMAGE_MULTIPLIER = 0.7F;

    /**
     * Idle regeneration starts once 600 ticks pass without health lost to a hit. The boss then
     * heals 10 every 21 ticks (20 countdown ticks, then the heal tick), which can lift it into an
     * earlier phase.
     */
    private static final int IDLE_REGEN_DELAY_TICKS = 600;
    private static final int IDLE_REGEN_INTERVAL_TICKS = 20;
    private static final float IDLE_REGEN_AMOUNT = 10.0F;
    /**
     * Health decay per 20-tick pulse, as a fraction of each summon's max. Guards lose 5% during
     * NECROMANCER; class_1642, class_1613 and class_1639 summons lose 10% in later phases.
     * Example: 24 x 0.10 = 2.4 per pulse, so a full 24-health summon is gone after about ten
     * pulses if each lands in full.
     */
    private static final float WITHER_GUARD_NECROMANCER_DECAY_PERCENT = 0.05F;
    private static final float POST_NECROMANCER_SUMMON_DECAY_PERCENT = 0.10F;

    /**
     * Fixed arena coordinates. Guards, the illusion and teleports are placed around (0.5, 0.5),
     * and the roof height is where banishment holds the boss.
     */
    public static final double ARENA_CENTER_X = 0.5;
    public static final double ARENA_CENTER_Z = 0.5;
    public static final double ARENA_FLOOR_Y = 202.0;
    public static final double ARENA_ROOF_Y = 211.5;
    /**
     * Upper bound on the distance from the arena center for the teleports in
     * castPositionDistortion and castIllusionDistortion.
     */
    private static final double ARENA_SAFE_RADIUS = 17.0;
    /**
     * Type codes for DelayedAreaStrike. tickDelayedAreaStrikes gives any value other than 1 or 3
     * the rift handling, and the rift is the only type that also adds an effect to those it hits.
     */
    private static final int STRIKE_LIGHTNING = 1;
    private static final int STRIKE_ARCANE_RIFT = 2;
    private static final int STRIKE_ARCANE_METEOR = 3;

    /**
     * Title and color follow the phase through refreshPhaseNameAndBossBar. Progress is set from
     * the health ratio every tick and on each heal that raises health. Players are attached and
     * detached through the method_5837 and method_5742 overrides.
     */
    private final class_3213 bossBar = new class_3213(
            class_2561.method_43471("entity.heritage.upper_necromancer_boss.phase.necromancer"),
            class_1259.class_1260.field_5783,
            class_1259.class_1261.field_5796
    );

    /**
     * Owned summons, stored as UUIDs and resolved through the world on every use rather than held
     * as references. cleanupSummons prunes entries whose entity is gone or dead, and the HashSet
     * ignores duplicate adds from adoptTaggedSummons.
     */
    private final Set<UUID> summons = new HashSet<>();
    /**
     * Pending strikes. Spell methods append to it, and tickDelayedAreaStrikes removes entries by
     * index while walking it backward. method_5652 does not write it, so strikes still pending at
     * save time are not restored.
     */
    private final List<DelayedAreaStrike> delayedStrikes = new ArrayList<>();
    /**
     * Damage zones left by meteors, ticked by tickLingeringMagicZones. These are not written to
     * saved data either.
     */
    private final List<LingeringMagicZone> lingeringMagicZones = new ArrayList<>();

    /**
     * Current phase. During play only enterPhase changes it; method_5749 sets it directly from
     * health on load.
     */
    private BossPhase phase = BossPhase.NECROMANCER;

    /**
     * Starts at half the summon period (25 ticks) so the first wave comes early. enterPhase parks
     * it at 999999 outside NECROMANCER and sets it to 30 when that phase is entered.
     */
    private int summonCooldown = SUMMON_COOLDOWN_TICKS / 2;
    private int healCooldown = HEAL_COOLDOWN_TICKS;
    private int necromancerAuraCooldown = NECROMANCER_AURA_TICKS;
    /**
     * The first necromancer blast can come 45 ticks after spawn; after that, reloads are 80 plus a
     * random term from method_43048(30).
     */
    private int necromancerMagicCooldown = 45;

    private int meleeTicks = 0;
    private int meleeHitCooldown = 0;
    /**
     * While this is positive and the boss has a live target, method_5958 only calls fleeFromTarget
     * and returns, so spells and summoning both wait.
     */
    private int fleeTicks = 0;

    private int lightningCooldown = 45;
    private int fireCooldown = 80;
    private int iceCooldown = 120;
    private int windCooldown = 100;
    private int elementalSpellLockout = 0;

    private int arcaneDischargeCooldown = 35;
    private int arcaneCopiesCooldown = 115;
    private int arcaneDistortionCooldown = 80;
    private int arcaneRiftCooldown = 70;
    private int arcaneSpellLockout = 0;

    /**
     * Banishment state. roofBanishTicks above zero means the boss is banished. roofBanishMode
     * picks the per-tick side effect: 1 heals summons, 2 fires lightning pulses, 3 keeps the
     * illusion. The return coordinates are captured when banishment starts and default to the
     * arena floor center.
     */
    private int roofBanishTicks = 0;
    private int roofBanishMode = 0;
    private int roofHealCooldown = 0;
    private int roofLightningPulseCooldown = 0;
    private double roofReturnX = ARENA_CENTER_X;
    private double roofReturnY = ARENA_FLOOR_Y;
    private double roofReturnZ = ARENA_CENTER_Z;

    /**
     * Health lost since the last flee trigger or phase change; enterPhase clears it.
     */
    private float damageTakenSinceFlee = 0.0F;
    /**
     * One-shot latches for the mid-phase abilities. refreshMidAbilityTriggersForCurrentHealth
     * clears a latch once health climbs back above its threshold, so healing past 375, 225 or 75
     * lets that ability fire again on the next drop.
     */
    private boolean necromancerMidTriggered = false;
    private boolean elementalMidTriggered = false;
    private boolean arcaneMidTriggered = false;
    /**
     * UUID of the live mid-phase illusion, or null; the illusion is also in summons.
     * tickArcaneMidIllusion clears this once the UUID no longer resolves to a live class_1308.
     */
    private UUID arcaneMidIllusionUuid = null;
    private int arcaneMidIllusionSpellCooldown = 20;
    /**
     * Goes up by one per illusion cast, and modulo 3 picks the spell, so casts cycle through
     * discharge, rift and distortion.
     */
    private int arcaneMidIllusionSpellIndex = 0;
    private boolean bonusLootDropped = false;
    /**
     * Ticks since a hit last lowered health. It is held at IDLE_REGEN_DELAY_TICKS while the boss
     * is at full health, and clamped to that value on load.
     */
    private int ticksSinceLastRealDamage = 0;
    private int idleRegenTickCooldown = IDLE_REGEN_INTERVAL_TICKS;

    /**
     * Sets field_6194 to 0 and makes the same method_5971 and method_5952(false) calls that
     * buffSummonedMinion applies to summons. maintainHoverHeight repeats the method_5875(true)
     * call every tick.
     */
    public UpperNecromancerBossEntity(class_1299<? extends UpperNecromancerBossEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = 0;
        this.method_5971();
        this.method_5952(false);
        this.method_5875(true);
        // Called once here so the name and bar match the starting phase before the first tick.
        this.refreshPhaseNameAndBossBar();
    }

    /**
     * Attribute defaults built on class_1564.method_26912(). The 450 on field_23716 is the max
     * health that the phase fractions divide, giving 300 and 150 as the phase borders.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1564.method_26912()
                .method_26868(class_5134.field_23716, 450.0D)
                .method_26868(class_5134.field_23719, 0.23D)
                .method_26868(class_5134.field_23717, 46.0D)
                .method_26868(class_5134.field_23724, 8.0D)
                .method_26868(class_5134.field_23725, 4.0D)
                .method_26868(class_5134.field_23721, 0.0D)
                .method_26868(class_5134.field_23718, 0.7D);
    }

    /**
     * Natural spawn rule. The spawn is rejected when the world difficulty is class_1267.field_5801
     * or the block Y is below 55; otherwise class_1588.method_20680 decides. The && chain
     * short-circuits, so that last check runs only when the first two pass.
     */
    public static boolean canSpawn(class_1299<UpperNecromancerBossEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        return world.method_8407() != class_1267.field_5801
                && pos.method_10264() >= 55
                && class_1588.method_20680(type, world, spawnReason, pos, random);
    }

    /**
     * Per-tick driver, and the order of calls matters. Summons are pruned before they are
     * stabilized or decayed, and counters are lowered before anything reads them. tickRoofBanish
     * runs before the banish check below, so on the tick banishment ends the boss is already back
     * at its return point and acts normally.
     */
    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);

        // Progress is the health ratio; for example, 225 of 450 gives 0.5.
        this.bossBar.method_5408(this.method_6032() / this.method_6063());
        this.refreshPhaseNameAndBossBar();
        this.cleanupSummons();
        this.stabilizeActiveSummons();
        this.tickSummonDecay();
        this.tickModesAndCooldowns();
        this.tickDelayedAreaStrikes();
        this.tickLingeringMagicZones();
        this.maintainHoverHeight();
        this.tickRoofBanish();
        this.tickArcaneMidIllusion();
        // Runs even while the boss is banished. Its heal goes through the method_6025 override and
        // so can change the phase.
        this.tickIdleRegenAfterNoDamage();

        // While banished, the boss only keeps its staff equipped. Phase checks, mid abilities, the
        // aura, spells and summoning all wait until banishment ends.
        if (this.roofBanishTicks > 0) {
            this.equipCasterItem();
            return;
        }

        // The phase is settled before the mid-ability check, so that check sees the phase that
        // matches current health.
        this.maybeEnterNextPhase();
        this.maybeTriggerPhaseMidAbility();

        // The aura pulses whether or not the boss has a target.
        this.maybeTickNecromancerAura();

        if (this.method_5968() != null && this.method_5968().method_5805()) {
            // Fleeing replaces casting, and because of the return it also skips summoning for this
            // tick.
            if (this.fleeTicks > 0) {
                this.fleeFromTarget();
                this.equipCasterItem();
                return;
            }

            this.equipCasterItem();

            // Exactly one phase's spell routine runs per tick, with ARCANE as the fallback branch.
            if (this.phase == BossPhase.NECROMANCER) {
                this.maybeCastNecromancerMagic();
            } else if (this.phase == BossPhase.ELEMENTAL) {
                this.maybeCastElementalMagic();
            } else {
                this.maybeCastArcaneMagic();
            }
        } else {
            this.equipCasterItem();
        }

        // Reached with or without a target; maybeSummonMinions itself returns outside the
        // NECROMANCER phase.
        this.maybeSummonMinions();
    }

    /**
     * Lowers each countdown by one and never below zero, so a counter set to N is ready after N
     * calls. meleeTicks is forced to zero instead. This runs before the spell and banish code in
     * the same tick.
     */
    private void tickModesAndCooldowns() {
        if (this.summonCooldown > 0) {
            this.summonCooldown--;
        }
        if (this.healCooldown > 0) {
            this.healCooldown--;
        }
        this.meleeTicks = 0;
        if (this.meleeHitCooldown > 0) {
            this.meleeHitCooldown--;
        }
        if (this.fleeTicks > 0) {
            this.fleeTicks--;
        }
        if (this.lightningCooldown > 0) {
            this.lightningCooldown--;
        }
        if (this.fireCooldown > 0) {
            this.fireCooldown--;
        }
        if (this.iceCooldown > 0) {
            this.iceCooldown--;
        }
        if (this.windCooldown > 0) {
            this.windCooldown--;
        }
        if (this.elementalSpellLockout > 0) {
            this.elementalSpellLockout--;
        }
        if (this.necromancerAuraCooldown > 0) {
            this.necromancerAuraCooldown--;
        }
        if (this.necromancerMagicCooldown > 0) {
            this.necromancerMagicCooldown--;
        }
        if (this.arcaneDischargeCooldown > 0) {
            this.arcaneDischargeCooldown--;
        }
        if (this.arcaneCopiesCooldown > 0) {
            this.arcaneCopiesCooldown--;
        }
        if (this.arcaneDistortionCooldown > 0) {
            this.arcaneDistortionCooldown--;
        }
        if (this.arcaneRiftCooldown > 0) {
            this.arcaneRiftCooldown--;
        }
        if (this.arcaneSpellLockout > 0) {
            this.arcaneSpellLockout--;
        }
        if (this.roofLightningPulseCooldown > 0) {
            this.roofLightningPulseCooldown--;
        }
        if (this.roofHealCooldown > 0) {
            this.roofHealCooldown--;
        }
        if (this.arcaneMidIllusionSpellCooldown > 0) {
            this.arcaneMidIllusionSpellCooldown--;
        }
    }

    /**
     * Skipped for a removed or dead boss. At full health the counter climbs only to its cap of 600
     * and the interval is held at 20.
     */
    private void tickIdleRegenAfterNoDamage() {
        if (this.method_31481() || !this.method_5805()) {
            return;
        }

        if (this.method_6032() >= this.method_6063()) {
            this.ticksSinceLastRealDamage = Math.min(this.ticksSinceLastRealDamage + 1, IDLE_REGEN_DELAY_TICKS);
            this.idleRegenTickCooldown = IDLE_REGEN_INTERVAL_TICKS;
            return;
        }

        // Example: after a damaging hit the counter runs from 1 to 599 with no healing. At 600 the
        // interval counts down from 20 to 0, and the next tick heals 10. Heals then land every 21
        // ticks until health is full or a hit resets both counters in method_64397.
        this.ticksSinceLastRealDamage++;
        if (this.ticksSinceLastRealDamage < IDLE_REGEN_DELAY_TICKS) {
            this.idleRegenTickCooldown = IDLE_REGEN_INTERVAL_TICKS;
            return;
        }

        if (this.idleRegenTickCooldown > 0) {
            this.idleRegenTickCooldown--;
            return;
        }

        // Goes through the overridden method_6025, so a heal that crosses a threshold upward
        // changes the phase. Example: 295 + 10 = 305 of 450 is above two thirds, so the boss
        // returns to NECROMANCER through enterPhase.
        this.method_6025(IDLE_REGEN_AMOUNT);
        this.updatePhaseFromHealth();
        this.idleRegenTickCooldown = IDLE_REGEN_INTERVAL_TICKS;
    }

    private void maybeEnterMeleeMode() {
        this.meleeTicks = 0;
    }

    private void maybeEnterNextPhase() {
        this.updatePhaseFromHealth();
    }

    /**
     * Re-arms the mid-ability latches before comparing phases. enterPhase is called only on a real
     * change, so its one-time effects (guards, meteor, cooldown resets) do not repeat every tick.
     */
    private void updatePhaseFromHealth() {
        BossPhase desiredPhase = this.getPhaseForCurrentHealth();
        this.refreshMidAbilityTriggersForCurrentHealth();
        if (this.phase != desiredPhase) {
            this.enterPhase(desiredPhase);
        }
    }

    /**
     * Thresholds are inclusive and checked lowest first. Examples: 150/450 = 1/3 gives ARCANE,
     * 200/450 ≈ 0.44 gives ELEMENTAL, and 350/450 ≈ 0.78 gives NECROMANCER.
     */
    private BossPhase getPhaseForCurrentHealth() {
        float percent = this.method_6032() / this.method_6063();
        if (percent <= PHASE_THREE_PERCENT) {
            return BossPhase.ARCANE;
        }
        if (percent <= PHASE_TWO_PERCENT) {
            return BossPhase.ELEMENTAL;
        }
        return BossPhase.NECROMANCER;
    }

    /**
     * Clears each latch only while health is strictly above its threshold. At or below the
     * threshold the latch keeps its value, so an ability that already fired stays spent.
     */
    private void refreshMidAbilityTriggersForCurrentHealth() {
        float percent = this.method_6032() / this.method_6063();
        if (percent > NECROMANCER_MID_PERCENT) {
            this.necromancerMidTriggered = false;
        }
        if (percent > ELEMENTAL_MID_PERCENT) {
            this.elementalMidTriggered = false;
        }
        if (percent > ARCANE_MID_PERCENT) {
            this.arcaneMidTriggered = false;
        }
    }

    /**
     * Applies a phase change. Any change cancels banishment and the flee tally. Then, on a
     * class_3218 world, leaving ARCANE dismisses the illusion, entering NECROMANCER or ELEMENTAL
     * calls in guards (or heals the most hurt one if three are alive), and entering ARCANE
     * schedules a meteor. The per-phase values below set opening delays before the new phase's
     * spells.
     */
    private void enterPhase(BossPhase nextPhase) {
        if (this.phase == nextPhase) {
            return;
        }

        BossPhase previousPhase = this.phase;
        this.phase = nextPhase;
        this.roofBanishTicks = 0;
        this.roofBanishMode = 0;
        this.damageTakenSinceFlee = 0.0F;
        // Parks summoning outside NECROMANCER; the NECROMANCER branch below sets the same 30
        // again.
        this.summonCooldown = nextPhase == BossPhase.NECROMANCER ? 30 : 999999;
        if (this.method_73183() instanceof class_3218 serverWorld) {
            if (previousPhase == BossPhase.ARCANE && nextPhase != BossPhase.ARCANE) {
                this.dismissArcaneMidIllusion(serverWorld);
            }
            if (nextPhase != BossPhase.ARCANE) {
                this.summonWitherSkeletonGuardsAtArenaCenter(serverWorld);
            } else {
                // The meteor is aimed when scheduled, at the current target or at what
                // method_18460 returns within 64, and it lands 55 ticks later.
                this.scheduleArcaneMeteor(serverWorld);
            }
            this.spawnPhaseTransitionParticles(serverWorld, nextPhase);
        }

        if (nextPhase == BossPhase.NECROMANCER) {
            this.necromancerMagicCooldown = 35;
            this.necromancerAuraCooldown = 10;
            this.summonCooldown = 30;
        } else if (nextPhase == BossPhase.ELEMENTAL) {
            this.lightningCooldown = 45;
            this.fireCooldown = 70;
            this.iceCooldown = 100;
            this.windCooldown = 115;
            this.elementalSpellLockout = 40;
        } else if (nextPhase == BossPhase.ARCANE) {
            this.arcaneDischargeCooldown = 25;
            this.arcaneCopiesCooldown = 999999;
            this.arcaneDistortionCooldown = 120;
            this.arcaneRiftCooldown = 45;
            this.arcaneSpellLockout = 20;
        }

        this.refreshPhaseNameAndBossBar();
        // ARCANE uses a different first sound from the other phases; both cases then play the same
        // second sound.
        this.method_5783(nextPhase == BossPhase.ARCANE ? MCCompat.sound(class_3417.field_14879) : MCCompat.sound(class_3417.field_14865), 1.1F, 0.85F);
        this.method_5783(MCCompat.sound(class_3417.field_14908), 1.0F, 0.65F);
    }

    /**
     * Each mid ability has a health window and fires once per latch: NECROMANCER from 375 down to
     * just above 300, ELEMENTAL from 225 down to just above 150, ARCANE at 75 or below. If one hit
     * carries health straight through a window, e.g. from 400 to 280, that ability is skipped. The
     * else-if chain fires at most one per tick.
     */
    private void maybeTriggerPhaseMidAbility() {
        float percent = this.method_6032() / this.method_6063();
        if (this.phase == BossPhase.NECROMANCER && !this.necromancerMidTriggered && percent <= NECROMANCER_MID_PERCENT && percent > PHASE_TWO_PERCENT) {
            this.necromancerMidTriggered = true;
            this.triggerNecromancerMidAbility();
        } else if (this.phase == BossPhase.ELEMENTAL && !this.elementalMidTriggered && percent <= ELEMENTAL_MID_PERCENT && percent > PHASE_THREE_PERCENT) {
            this.elementalMidTriggered = true;
            this.triggerElementalMidAbility();
        } else if (this.phase == BossPhase.ARCANE && !this.arcaneMidTriggered && percent <= ARCANE_MID_PERCENT) {
            this.arcaneMidTriggered = true;
            this.triggerArcaneMidAbility();
        }
    }

    /**
     * Calls in guards (or heals the most hurt guard when three are present) and heals every hurt
     * summon by 10% of its max. It then banishes the boss in mode 1, during which summons get that
     * heal again every 40 ticks.
     */
    private void triggerNecromancerMidAbility() {
        if (this.method_73183() instanceof class_3218 serverWorld) {
            this.summonWitherSkeletonGuardsAtArenaCenter(serverWorld);
            this.healActiveSummonsByPercent(serverWorld, 0.10F);
            this.startRoofBanish(1);
            serverWorld.method_65096(class_2398.field_22246, this.method_23317(), this.method_23323(0.8), this.method_23321(), 42, 0.8, 0.75, 0.8, 0.04);
            this.method_5783(MCCompat.sound(class_3417.field_14792), 0.9F, 1.2F);
        }
    }

    /**
     * Banishes the boss in mode 2. During this banishment, tickRoofBanish marks a delayed
     * lightning strike at the target's feet every 30 ticks.
     */
    private void triggerElementalMidAbility() {
        this.startRoofBanish(2);
        if (this.method_73183() instanceof class_3218 serverWorld) {
            serverWorld.method_65096(class_2398.field_11207, this.method_23317(), this.method_23323(0.8), this.method_23321(), 42, 0.8, 0.75, 0.8, 0.06);
        }
        this.method_5783(MCCompat.sound(class_3417.field_14865), 1.0F, 1.2F);
    }

    /**
     * Banishes the boss in mode 3 and spawns the illusion, which keeps fighting at floor level
     * while the boss is on the roof. tickRoofBanish dismisses the illusion when banishment ends.
     */
    private void triggerArcaneMidAbility() {
        if (this.method_73183() instanceof class_3218 serverWorld) {
            this.startRoofBanish(3);
            this.spawnArcaneMidIllusion(serverWorld);
            serverWorld.method_65096(class_2398.field_11214, this.method_23317(), this.method_23323(0.8), this.method_23321(), 58, 0.9, 0.85, 0.9, 0.10);
            this.method_5783(MCCompat.sound(class_3417.field_14941), 1.0F, 0.9F);
        }
    }

    // Mode 1 = necromancer, 2 = elemental, 3 = arcane.
    private void startRoofBanish(int mode) {
        // Resets the per-mode pulse counters: the first summon heal comes 40 ticks in, the first
        // lightning pulse 10 ticks in.
        this.roofBanishTicks = ROOF_BANISH_TICKS;
        this.roofBanishMode = mode;
        this.roofHealCooldown = 40;
        this.roofLightningPulseCooldown = 10;
        // The return point must be read before method_5859 below moves the boss to the roof.
        this.roofReturnX = this.method_23317();
        this.roofReturnY = this.method_23318();
        this.roofReturnZ = this.method_23321();
        // These steps (method_6340 on method_5942(), placement at the roof, zeroed velocity,
        // cleared field_6017, MCCompat.markVelocityDirty) repeat every tick in tickRoofBanish to
        // hold the boss in place.
        this.method_5942().method_6340();
        this.method_5859(0.5D, ARENA_ROOF_Y, 0.5D);
        this.method_18799(class_243.field_1353);
        this.field_6017 = 0.0;
        MCCompat.markVelocityDirty(this);
        // Sent to players in the 64-block box. Any mode other than 1 or 2 uses the arcane text.
        this.sendMessageToNearbyPlayers(class_2561.method_43471(mode == 1
                ? "message.heritage.boss.roof_banish.necromancer"
                : mode == 2
                ? "message.heritage.boss.roof_banish.elemental"
                : "message.heritage.boss.roof_banish.arcane"));
    }

    /**
     * Holds the boss at the roof, runs the mode's pulse and counts down. Over a full 200-tick
     * banishment, mode 1 heals summons at ticks 40, 80, 120, 160 and 200. Mode 2 marks lightning
     * at ticks 10, 40, 70, 100, 130, 160 and 190; that last strike lands after the boss returns,
     * because pending strikes do not depend on banishment.
     */
    private void tickRoofBanish() {
        if (this.roofBanishTicks <= 0) {
            return;
        }

        this.method_5942().method_6340();
        this.method_5859(0.5D, ARENA_ROOF_Y, 0.5D);
        this.method_18800(0.0D, 0.0D, 0.0D);
        this.field_6017 = 0.0;
        MCCompat.markVelocityDirty(this);

        if (this.method_73183() instanceof class_3218 serverWorld) {
            serverWorld.method_65096(this.roofBanishMode == 2
                            ? class_2398.field_11207
                            : this.roofBanishMode == 3
                            ? class_2398.field_11214
                            : class_2398.field_23114,
                    this.method_23317(), this.method_23323(0.75), this.method_23321(), 6, 0.35, 0.45, 0.35, 0.02);

            if (this.roofBanishMode == 1 && this.roofHealCooldown <= 0) {
                this.healActiveSummonsByPercent(serverWorld, 0.10F);
                this.roofHealCooldown = 40;
            }

            // The 30-tick reset happens even when there is no live target, so a missed pulse waits
            // a full interval.
            if (this.roofBanishMode == 2 && this.roofLightningPulseCooldown <= 0) {
                class_1309 target = this.method_5968();
                if (target != null && target.method_5805()) {
                    this.scheduleDelayedLightning(serverWorld, target.method_23317(), target.method_23318(), target.method_23321());
                }
                this.roofLightningPulseCooldown = 30;
            }
        }

        // On the tick the count reaches zero, the boss is placed back at the saved point with zero
        // velocity. The mode is then cleared so the per-mode checks stop.
        this.roofBanishTicks--;
        if (this.roofBanishTicks <= 0) {
            this.method_5859(this.roofReturnX, this.roofReturnY, this.roofReturnZ);
            this.method_18799(class_243.field_1353);
            this.field_6017 = 0.0;
            if (this.roofBanishMode == 3 && this.method_73183() instanceof class_3218 serverWorld) {
                this.dismissArcaneMidIllusion(serverWorld);
            }
            this.roofBanishMode = 0;
            this.method_5783(MCCompat.sound(class_3417.field_14879), 0.9F, 0.85F);
        }
    }

    /**
     * Drives the illusion from the boss's tick. The illusion is forgotten once its UUID no longer
     * resolves to a live class_1308. It takes the boss's live target, or else what method_18460
     * returns within 36 of the illusion. Beyond 30 blocks it is sent after the target with
     * method_6335 at 0.95 instead of casting; within range it casts when its own cooldown is zero.
     */
    private void tickArcaneMidIllusion() {
        if (!(this.method_73183() instanceof class_3218 serverWorld) || this.arcaneMidIllusionUuid == null) {
            return;
        }

        class_1297 entity = serverWorld.method_66347(this.arcaneMidIllusionUuid);
        if (!(entity instanceof class_1308 illusion) || !illusion.method_5805()) {
            this.summons.remove(this.arcaneMidIllusionUuid);
            this.arcaneMidIllusionUuid = null;
            return;
        }

        class_1309 target = this.method_5968();
        if (target == null || !target.method_5805()) {
            target = serverWorld.method_18460(illusion, 36.0D);
        }

        if (target == null || !target.method_5805()) {
            return;
        }

        illusion.method_5980(target);
        illusion.method_5988().method_6226(target, 30.0F, 30.0F);
        // Squared distance is compared with 30 squared (900), which avoids a square root.
        if (illusion.method_5858(target) > 30.0D * 30.0D) {
            illusion.method_5942().method_6335(target, 0.95D);
            return;
        }

        if (this.arcaneMidIllusionSpellCooldown > 0) {
            return;
        }

        // Post-increment, then modulo 3: index 0 gives discharge, 1 rift, 2 distortion, and 3
        // discharge again. The index returns to 0 when an illusion is spawned or dismissed.
        int spell = this.arcaneMidIllusionSpellIndex++ % 3;
        if (spell == 0) {
            this.castIllusionArcaneDischarge(serverWorld, illusion, target);
        } else if (spell == 1) {
            this.castIllusionArcaneRift(serverWorld, illusion, target);
        } else {
            this.castIllusionDistortion(serverWorld, illusion, target);
        }

        // The next cast comes in 42 ticks plus a random term from method_43048(18).
        this.arcaneMidIllusionSpellCooldown = ARCANE_MID_ILLUSION_SPELL_COOLDOWN_TICKS
                + this.field_5974.method_43048(18);
    }

    /**
     * Immediate 5.4 hit plus two short effects with the illusion passed as the effect source, and
     * particles at both ends.
     */
    private void castIllusionArcaneDischarge(class_3218 serverWorld, class_1309 caster, class_1309 target) {
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ARCANE_DISCHARGE_DAMAGE * ARCANE_MID_ILLUSION_DAMAGE_MULTIPLIER);
        target.method_37222(new class_1293(class_1294.field_5912, 60, 0), caster);
        target.method_37222(new class_1293(class_1294.field_5911, 45, 0), caster);
        serverWorld.method_65096(class_2398.field_11207, target.method_23317(), target.method_23323(0.75), target.method_23321(), 18, 0.32, 0.40, 0.32, 0.05);
        serverWorld.method_65096(class_2398.field_11214, caster.method_23317(), caster.method_23323(0.65), caster.method_23321(), 16, 0.30, 0.42, 0.30, 0.06);
        caster.method_5783(MCCompat.sound(class_3417.field_14858), 0.9F, 1.35F);
    }

    /**
     * Like castArcaneRift but with a 2.8 radius and 5.94 damage. tickDelayedAreaStrikes resolves
     * it 35 ticks later and skips the boss's summons, so the illusion cannot hit itself.
     */
    private void castIllusionArcaneRift(class_3218 serverWorld, class_1309 caster, class_1309 target) {
        this.delayedStrikes.add(new DelayedAreaStrike(STRIKE_ARCANE_RIFT, DELAYED_RIFT_TICKS,
                target.method_23317(), target.method_23318(), target.method_23321(), 2.8D, ARCANE_RIFT_DAMAGE * ARCANE_MID_ILLUSION_DAMAGE_MULTIPLIER));
        serverWorld.method_65096(class_2398.field_11214, target.method_23317(), target.method_23318() + 0.15D, target.method_23321(), 30, 0.95, 0.05, 0.95, 0.06);
        serverWorld.method_65096(class_2398.field_11207, caster.method_23317(), caster.method_23323(0.75), caster.method_23321(), 18, 0.35, 0.45, 0.35, 0.04);
        caster.method_5783(MCCompat.sound(class_3417.field_15045), 0.65F, 1.6F);
    }

    /**
     * Moves the target to a random point 4 to 11 blocks from the arena center, at a random angle
     * and never below floor + 1 (203). It then deals 2.7 damage and applies field_5909 at
     * amplifier 1 for 40 ticks.
     */
    private void castIllusionDistortion(class_3218 serverWorld, class_1309 caster, class_1309 target) {
        double angle = this.field_5974.method_43058() * Math.PI * 2.0D;
        double radius = 4.0D + this.field_5974.method_43058() * 7.0D;
        double x = ARENA_CENTER_X + Math.cos(angle) * Math.min(radius, ARENA_SAFE_RADIUS);
        double z = ARENA_CENTER_Z + Math.sin(angle) * Math.min(radius, ARENA_SAFE_RADIUS);
        double y = Math.max(target.method_23318(), ARENA_FLOOR_Y + 1.0D);
        serverWorld.method_65096(class_2398.field_11214, target.method_23317(), target.method_23323(0.7), target.method_23321(), 18, 0.32, 0.42, 0.32, 0.08);
        target.method_5859(x, y, z);
        target.field_6017 = 0.0;
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ARCANE_DISTORTION_DAMAGE * ARCANE_MID_ILLUSION_DAMAGE_MULTIPLIER);
        target.method_37222(new class_1293(class_1294.field_5909, 40, 1), caster);
        serverWorld.method_65096(class_2398.field_23190, x, y + 0.8D, z, 20, 0.32, 0.42, 0.32, 0.08);
        caster.method_5783(MCCompat.sound(class_3417.field_14879), 0.7F, 1.25F);
    }

    /**
     * Summons at most one minion per ready cooldown, and only in NECROMANCER on a class_3218
     * world. When both kinds are at their caps, it heals the most injured ordinary summon instead.
     * The cooldown reloads to 50 plus a random term whether anything was summoned, healed or
     * neither.
     */
    private void maybeSummonMinions() {
        if (this.phase != BossPhase.NECROMANCER) {
            return;
        }

        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        if (this.summonCooldown > 0) {
            return;
        }

        boolean spawnedAny = false;
        boolean healedAny = false;

        // Single pass. findSummonPosition(i) adds the loop index to a random angle, so a higher
        // bound would spread extra summons around the boss.
        for (int i = 0; i < 1; i++) {
            class_1308 summon = this.createRandomSummon(serverWorld);
            if (summon == null) {
                healedAny = this.healMostInjuredOrdinarySummon(serverWorld) || healedAny;
                continue;
            }

            class_243 pos = this.findSummonPosition(i);

            summon.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, this.field_5974.method_43057() * 360.0F, 0.0F);
            // The main-hand settings are written again after method_5943, so the zombie ends up
            // with class_1799.field_8037 in field_6173 whatever that call set.
            summon.method_5943(serverWorld, serverWorld.method_8404(summon.method_24515()), class_3730.field_16471, (class_1315) null);
            if (summon instanceof class_1642 zombie) {
                zombie.method_7217(false);
                zombie.method_5673(class_1304.field_6173, class_1799.field_8037);
                zombie.method_5946(class_1304.field_6173, 0.0F);
            }

            // Marked before method_8649 adds the entity, so the owner tag is on it from the start
            // and adoptTaggedSummons can find it after a reload.
            NecromancerSummonUtil.markSummon(summon, this);

            if (this.method_5968() != null && this.method_5968().method_5805()) {
                summon.method_5980(this.method_5968());
            }

            this.buffSummonedMinion(summon);
            serverWorld.method_8649(summon);
            // Recorded right after the spawn call. If the entity does not resolve later,
            // cleanupSummons drops the UUID.
            this.summons.add(summon.method_5667());
            spawnedAny = true;

            serverWorld.method_65096(class_2398.field_23114, pos.field_1352, pos.field_1351 + 0.6, pos.field_1350, 14, 0.25, 0.35, 0.25, 0.03);
        }

        if (spawnedAny) {
            this.method_5783(MCCompat.sound(class_3417.field_15193), 1.0F, 0.65F);
        } else if (healedAny) {
            this.method_5783(MCCompat.sound(class_3417.field_21949), 0.8F, 0.75F);
        }
        this.summonCooldown = SUMMON_COOLDOWN_TICKS + this.field_5974.method_43048(18);
    }

    /**
     * Builds the list of kinds still under their cap (0 = class_1642, 1 = class_1613) and picks
     * one uniformly with method_43048. Example: three zombies and one skeleton alive leaves only
     * 1, so a skeleton is made. Returns null when both kinds are capped or when entity creation
     * returns null.
     */
    private class_1308 createRandomSummon(class_3218 world) {
        List<Integer> available = new ArrayList<>();
        if (this.countActiveOrdinarySummons(world, class_1642.class) < MAX_ZOMBIE_SUMMONS) {
            available.add(0);
        }
        if (this.countActiveOrdinarySummons(world, class_1613.class) < MAX_SKELETON_SUMMONS) {
            available.add(1);
        }
        if (available.isEmpty()) {
            return null;
        }

        int roll = available.get(this.field_5974.method_43048(available.size()));
        if (roll == 1) {
            class_1613 skeleton = (class_1613) class_1299.field_6137.method_5883(world, class_3730.field_16471);
            if (skeleton != null) {
                skeleton.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
                skeleton.method_5946(class_1304.field_6173, 0.0F);
            }
            return skeleton;
        }

        class_1642 zombie = (class_1642) class_1299.field_6051.method_5883(world, class_3730.field_16471);
        if (zombie != null) {
            zombie.method_7217(false);
            zombie.method_5673(class_1304.field_6173, class_1799.field_8037);
            zombie.method_5946(class_1304.field_6173, 0.0F);
        }
        return zombie;
    }

    /**
     * Random point on a ring 2 to 4 blocks from the boss, at the boss's own Y.
     */
    private class_243 findSummonPosition(int index) {
        double angle = this.field_5974.method_43058() * Math.PI * 2.0 + index;
        double radius = 2.0 + this.field_5974.method_43058() * 2.0;
        double x = this.method_23317() + Math.cos(angle) * radius;
        double z = this.method_23321() + Math.sin(angle) * radius;
        double y = this.method_23318();
        return new class_243(x, y, z);
    }

    /**
     * Runs every 20 ticks in NECROMANCER. It covers each live class_1309 in the boss's box widened
     * by method_1014(6.0). A summon (in summons or passing NecromancerSummonUtil.isSummon) below
     * max health gains 3.5; anything else, player or not, takes 2.7 from the method_48831 source.
     */
    private void maybeTickNecromancerAura() {
        if (this.phase != BossPhase.NECROMANCER || !(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        if (this.necromancerAuraCooldown > 0) {
            return;
        }

        this.necromancerAuraCooldown = NECROMANCER_AURA_TICKS;

        for (class_1309 living : serverWorld.method_18467(class_1309.class, this.method_5829().method_1014(6.0))) {
            if (living == this || !living.method_5805()) {
                continue;
            }

            if (this.summons.contains(living.method_5667()) || NecromancerSummonUtil.isSummon(living)) {
                if (living.method_6032() < living.method_6063()) {
                    living.method_6025(NECROMANCER_AURA_HEAL);
                    serverWorld.method_65096(class_2398.field_23114, living.method_23317(), living.method_23323(0.55), living.method_23321(), 5, 0.18, 0.22, 0.18, 0.01);
                }
            } else {
                MCCompat.damage(living, serverWorld.method_48963().method_48831(), NECROMANCER_AURA_DAMAGE);
                serverWorld.method_65096(class_2398.field_22246, living.method_23317(), living.method_23323(0.55), living.method_23321(), 8, 0.25, 0.25, 0.25, 0.01);
            }
        }

        serverWorld.method_65096(class_2398.field_11249, this.method_23317(), this.method_23323(0.65), this.method_23321(), 10, 0.65, 0.35, 0.65, 0.015);
    }

    /**
     * Single-target blast with splash. It needs a live target that the boss can see (method_6057)
     * within 22 blocks, compared as squared distance. Every non-summon in a box widened by 3.5
     * around the target is hit: the target for 8.1, others for 8.1 x 0.55 = 4.455, and each gets
     * field_5911 for 80 ticks. The cooldown is set before the loop, so it restarts even if nothing
     * is hit.
     */
    private void maybeCastNecromancerMagic() {
        if (this.phase != BossPhase.NECROMANCER || !(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        if (this.necromancerMagicCooldown > 0) {
            return;
        }

        class_1309 target = this.method_5968();
        if (target == null || !target.method_5805() || !this.method_6057(target)) {
            return;
        }

        double distanceSq = this.method_5858(target);
        if (distanceSq > 22.0D * 22.0D) {
            return;
        }

        this.necromancerMagicCooldown = NECROMANCER_MAGIC_COOLDOWN_TICKS + this.field_5974.method_43048(30);

        class_1282 magic = serverWorld.method_48963().method_48831();
        for (class_1309 living : serverWorld.method_18467(class_1309.class, target.method_5829().method_1014(3.5))) {
            if (living == this || !living.method_5805() || this.summons.contains(living.method_5667()) || NecromancerSummonUtil.isSummon(living)) {
                continue;
            }

            float damage = living == target ? NECROMANCER_MAGIC_DAMAGE : NECROMANCER_MAGIC_DAMAGE * 0.55F;
            MCCompat.damage(living, magic, damage);
            living.method_37222(new class_1293(class_1294.field_5911, 80, 0), this);
            serverWorld.method_65096(class_2398.field_11249, living.method_23317(), living.method_23323(0.65), living.method_23321(), 14, 0.28, 0.34, 0.28, 0.02);
            serverWorld.method_65096(class_2398.field_23114, living.method_23317(), living.method_23323(0.55), living.method_23321(), 10, 0.22, 0.26, 0.22, 0.02);
        }

        serverWorld.method_65096(class_2398.field_23114, target.method_23317(), target.method_23323(0.85), target.method_23321(), 20, 0.35, 0.45, 0.35, 0.03);
        this.method_5783(MCCompat.sound(class_3417.field_14858), 1.0F, 0.65F);
    }

    /**
     * Tries spells in a fixed order and casts at most one: lightning within 24 blocks, burning
     * curse within 18, ice within 16, wind within 12. A spell that is cooling down or out of range
     * passes to the next. Example: with the target at 20 blocks and lightning cooling down,
     * nothing casts, because every other range is shorter. Each cast reloads its own cooldown and
     * starts the shared lockout.
     */
    private void maybeCastElementalMagic() {
        class_1309 target = this.method_5968();
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        if (target == null || !target.method_5805() || !this.method_6057(target)) {
            return;
        }

        if (this.elementalSpellLockout > 0) {
            return;
        }

        double distanceSq = this.method_5858(target);
        if (this.lightningCooldown <= 0 && distanceSq <= 24.0D * 24.0D) {
            this.castLightningStrike(serverWorld, target);
            this.lightningCooldown = LIGHTNING_COOLDOWN_TICKS + this.field_5974.method_43048(30);
            this.lockElementalSpells();
        } else if (this.fireCooldown <= 0 && distanceSq <= 18.0D * 18.0D) {
            this.castBurningCurse(serverWorld, target);
            this.fireCooldown = FIRE_COOLDOWN_TICKS + this.field_5974.method_43048(30);
            this.lockElementalSpells();
        } else if (this.iceCooldown <= 0 && distanceSq <= 16.0D * 16.0D) {
            this.castIceBurst(serverWorld, target);
            this.iceCooldown = ICE_COOLDOWN_TICKS + this.field_5974.method_43048(40);
            this.lockElementalSpells();
        } else if (this.windCooldown <= 0 && distanceSq <= 12.0D * 12.0D) {
            this.castWindRupture(serverWorld, target);
            this.windCooldown = WIND_COOLDOWN_TICKS + this.field_5974.method_43048(35);
            this.lockElementalSpells();
        }
    }

    /**
     * 50 plus a random term from method_43048(16).
     */
    private void lockElementalSpells() {
        this.elementalSpellLockout = ELEMENTAL_SPELL_LOCKOUT_TICKS + this.field_5974.method_43048(16);
    }

    /**
     * The class_1538 entity is placed at the target, and the 9.0 damage is applied directly
     * whether or not that entity was created.
     */
    private void castLightningStrike(class_3218 serverWorld, class_1309 target) {
        class_1538 lightning = (class_1538) class_1299.field_6112.method_5883(serverWorld, class_3730.field_16471);
        if (lightning != null) {
            lightning.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
            serverWorld.method_8649(lightning);
        }

        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ELEMENTAL_LIGHTNING_DAMAGE);
        serverWorld.method_65096(class_2398.field_11207, target.method_23317(), target.method_23323(0.75), target.method_23321(), 18, 0.22, 0.55, 0.22, 0.08);
        this.method_5783(MCCompat.sound(class_3417.field_14956), 0.9F, 1.1F);
    }

    private void castBurningCurse(class_3218 serverWorld, class_1309 target) {
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ELEMENTAL_FIRE_DAMAGE);
        // Keeps the larger of the current method_20802() value and 120, so a longer existing value
        // is not shortened.
        target.method_20803(Math.max(target.method_20802(), 120));
        target.method_37222(new class_1293(class_1294.field_5911, 80, 0), this);
        serverWorld.method_65096(class_2398.field_11240, target.method_23317(), target.method_23323(0.55), target.method_23321(), 24, 0.32, 0.45, 0.32, 0.04);
        this.method_5783(MCCompat.sound(class_3417.field_14970), 0.9F, 0.85F);
    }

    private void castIceBurst(class_3218 serverWorld, class_1309 target) {
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ELEMENTAL_ICE_DAMAGE);
        target.method_37222(new class_1293(class_1294.field_5909, 110, 2), this);
        target.method_37222(new class_1293(class_1294.field_5901, 90, 0), this);
        serverWorld.method_65096(class_2398.field_11204, target.method_23317(), target.method_23323(0.55), target.method_23321(), 34, 0.45, 0.45, 0.45, 0.05);
        serverWorld.method_65096(class_2398.field_11207, target.method_23317(), target.method_23323(0.65), target.method_23321(), 14, 0.35, 0.35, 0.35, 0.03);
        this.method_5783(MCCompat.sound(class_3417.field_15081), 0.8F, 0.65F);
    }

    /**
     * Pushes the target away from the boss by 1.15 horizontally and 0.45 upward, added to its
     * current velocity. If the two positions nearly coincide (squared length under 0.001), a
     * random horizontal direction is used, because a near-zero vector gives no usable direction
     * when normalized.
     */
    private void castWindRupture(class_3218 serverWorld, class_1309 target) {
        class_243 away = MCCompat.pos(target).method_1020(MCCompat.pos(this));
        if (away.method_1027() < 0.001D) {
            away = new class_243(this.field_5974.method_43058() - 0.5D, 0.0D, this.field_5974.method_43058() - 0.5D);
        }
        away = away.method_1029();
        target.method_18799(target.method_18798().method_1031(away.field_1352 * 1.15D, 0.45D, away.field_1350 * 1.15D));
        target.method_37222(new class_1293(class_1294.field_5909, 60, 0), this);
        serverWorld.method_65096(class_2398.field_11204, target.method_23317(), target.method_23323(0.45), target.method_23321(), 26, 0.55, 0.35, 0.55, 0.08);
        this.method_5783(MCCompat.sound(class_3417.field_14550), 0.8F, 1.35F);
    }

    /**
     * Arcane order: rift, then distortion, both within 24 blocks, then discharge within 28. The
     * first spell that is ready and in range casts and reloads its own cooldown; distortion's
     * random term comes from method_43048(80). The cast then starts the arcane lockout.
     */
    private void maybeCastArcaneMagic() {
        class_1309 target = this.method_5968();
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        if (target == null || !target.method_5805() || !this.method_6057(target)) {
            return;
        }

        if (this.arcaneSpellLockout > 0) {
            return;
        }

        double distanceSq = this.method_5858(target);
        if (this.arcaneRiftCooldown <= 0 && distanceSq <= 24.0D * 24.0D) {
            this.castArcaneRift(serverWorld, target);
            this.arcaneRiftCooldown = ARCANE_RIFT_COOLDOWN_TICKS + this.field_5974.method_43048(30);
            this.lockArcaneSpells();
        } else if (this.arcaneDistortionCooldown <= 0 && distanceSq <= 24.0D * 24.0D) {
            this.castPositionDistortion(serverWorld, target);
            this.arcaneDistortionCooldown = ARCANE_DISTORTION_COOLDOWN_TICKS + this.field_5974.method_43048(80);
            this.lockArcaneSpells();
        } else if (this.arcaneDischargeCooldown <= 0 && distanceSq <= 28.0D * 28.0D) {
            this.castArcaneDischarge(serverWorld, target);
            this.arcaneDischargeCooldown = ARCANE_DISCHARGE_COOLDOWN_TICKS + this.field_5974.method_43048(20);
            this.lockArcaneSpells();
        }
    }

    private void lockArcaneSpells() {
        this.arcaneSpellLockout = ARCANE_SPELL_LOCKOUT_TICKS + this.field_5974.method_43048(10);
    }

    /**
     * Direct 9.0 hit with two effects lasting 80 and 60 ticks, with no delay.
     */
    private void castArcaneDischarge(class_3218 serverWorld, class_1309 target) {
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ARCANE_DISCHARGE_DAMAGE);
        target.method_37222(new class_1293(class_1294.field_5912, 80, 0), this);
        target.method_37222(new class_1293(class_1294.field_5911, 60, 0), this);
        serverWorld.method_65096(class_2398.field_11207, target.method_23317(), target.method_23323(0.75), target.method_23321(), 26, 0.35, 0.45, 0.35, 0.06);
        serverWorld.method_65096(class_2398.field_11214, target.method_23317(), target.method_23323(0.75), target.method_23321(), 18, 0.25, 0.35, 0.25, 0.04);
        this.method_5783(MCCompat.sound(class_3417.field_14858), 1.0F, 1.25F);
    }

    private void castArcaneCopies(class_3218 serverWorld, class_1309 target) {
        int freeSlots = MAX_ARCANE_COPIES - this.countActiveArcaneCopies(serverWorld);
        int copiesToSpawn = Math.min(3, freeSlots);
        for (int i = 0; i < copiesToSpawn; i++) {
            class_1634 copy = (class_1634) class_1299.field_6059.method_5883(serverWorld, class_3730.field_16471);
            if (copy == null) {
                continue;
            }

            double angle = (Math.PI * 2.0D / 3.0D) * i + this.field_5974.method_43058() * 0.45D;
            class_243 pos = MCCompat.pos(this).method_1031(Math.cos(angle) * 4.0D, 0.0D, Math.sin(angle) * 4.0D);
            copy.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, this.field_5974.method_43057() * 360.0F, 0.0F);
            copy.method_5943(serverWorld, serverWorld.method_8404(copy.method_24515()), class_3730.field_16471, (class_1315) null);
            copy.method_5665(class_2561.method_43471("entity.heritage.arcane_copy").method_27692(class_124.field_1076));
            copy.method_5880(true);
            copy.method_5780(ARCANE_COPY_TAG);
            copy.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
            copy.method_6092(new class_1293(class_1294.field_5911, 400, 0, false, false));
            NecromancerSummonUtil.markSummon(copy, this);
            this.buffArcaneCopy(copy);
            copy.method_5980(target);
            serverWorld.method_8649(copy);
            this.summons.add(copy.method_5667());
            serverWorld.method_65096(class_2398.field_11214, pos.field_1352, pos.field_1351 + 0.7, pos.field_1350, 24, 0.30, 0.45, 0.30, 0.08);
        }
        this.method_5783(MCCompat.sound(class_3417.field_14941), 0.9F, 1.2F);
    }

    /**
     * Teleports the target to a point 5 to 15 blocks from the arena center at a random angle, at
     * least one block above the floor. Particles mark both the old and the new spot. Clearing
     * field_6017 follows each teleport in this class.
     */
    private void castPositionDistortion(class_3218 serverWorld, class_1309 target) {
        double angle = this.field_5974.method_43058() * Math.PI * 2.0D;
        double radius = 5.0D + this.field_5974.method_43058() * 10.0D;
        double x = ARENA_CENTER_X + Math.cos(angle) * Math.min(radius, ARENA_SAFE_RADIUS);
        double z = ARENA_CENTER_Z + Math.sin(angle) * Math.min(radius, ARENA_SAFE_RADIUS);
        double y = Math.max(target.method_23318(), ARENA_FLOOR_Y + 1.0D);
        serverWorld.method_65096(class_2398.field_11214, target.method_23317(), target.method_23323(0.7), target.method_23321(), 24, 0.35, 0.45, 0.35, 0.08);
        target.method_5859(x, y, z);
        target.field_6017 = 0.0;
        MCCompat.damage(target, serverWorld.method_48963().method_48831(), ARCANE_DISTORTION_DAMAGE);
        target.method_37222(new class_1293(class_1294.field_5909, 50, 1), this);
        serverWorld.method_65096(class_2398.field_23190, x, y + 0.8, z, 24, 0.35, 0.45, 0.35, 0.08);
        this.method_5783(MCCompat.sound(class_3417.field_14879), 0.9F, 1.15F);
    }

    /**
     * Marks the target's current spot. 35 ticks later, every non-summon within 3.2 blocks
     * horizontally and 5 vertically takes 9.9 and gets field_5909 at amplifier 1 for 80 ticks.
     */
    private void castArcaneRift(class_3218 serverWorld, class_1309 target) {
        this.delayedStrikes.add(new DelayedAreaStrike(STRIKE_ARCANE_RIFT, DELAYED_RIFT_TICKS,
                target.method_23317(), target.method_23318(), target.method_23321(), 3.2D, ARCANE_RIFT_DAMAGE));
        serverWorld.method_65096(class_2398.field_11214, target.method_23317(), target.method_23318() + 0.15D, target.method_23321(), 42, 1.10, 0.05, 1.10, 0.06);
        serverWorld.method_65096(class_2398.field_11207, target.method_23317(), target.method_23318() + 0.25D, target.method_23321(), 18, 0.85, 0.05, 0.85, 0.03);
        this.method_5783(MCCompat.sound(class_3417.field_15045), 0.8F, 1.45F);
    }

    /**
     * Schedules one meteor. It aims at the boss's live target, else at what method_18460 returns
     * within 64 of the boss, else at the arena center, with Y no lower than the floor. It lands 55
     * ticks later for 14.4 in a 9-block radius, using a method_48812 source tied to the boss
     * instead of the method_48831 source the spells use, and leaves an 8-block zone.
     */
    private void scheduleArcaneMeteor(class_3218 serverWorld) {
        class_1309 target = this.method_5968();
        if (target == null || !target.method_5805()) {
            target = serverWorld.method_18460(this, 64.0D);
        }

        double meteorX = target != null ? target.method_23317() : ARENA_CENTER_X;
        double meteorY = target != null ? Math.max(target.method_23318(), ARENA_FLOOR_Y) : ARENA_FLOOR_Y;
        double meteorZ = target != null ? target.method_23321() : ARENA_CENTER_Z;
        this.delayedStrikes.add(new DelayedAreaStrike(STRIKE_ARCANE_METEOR, DELAYED_METEOR_TICKS,
                meteorX, meteorY, meteorZ, 9.0D, ARCANE_METEOR_PHYSICAL_DAMAGE));
        serverWorld.method_65096(class_2398.field_11240, meteorX, ARENA_ROOF_Y + 4.0D, meteorZ, 96, 1.8, 0.9, 1.8, 0.12);
        serverWorld.method_65096(class_2398.field_11239, meteorX, ARENA_ROOF_Y + 3.0D, meteorZ, 28, 1.3, 0.55, 1.3, 0.03);
        serverWorld.method_65096(class_2398.field_11251, meteorX, ARENA_ROOF_Y + 2.5D, meteorZ, 64, 1.6, 0.65, 1.6, 0.06);
        this.sendMessageToNearbyPlayers(class_2561.method_43471("message.heritage.boss.arcane_meteor"));
        this.method_5783(MCCompat.sound(class_3417.field_15152), 0.9F, 0.65F);
    }

    /**
     * 3-block radius and 8.1 damage after 25 ticks; ground particles show where it will land.
     */
    private void scheduleDelayedLightning(class_3218 serverWorld, double x, double y, double z) {
        this.delayedStrikes.add(new DelayedAreaStrike(STRIKE_LIGHTNING, DELAYED_LIGHTNING_TICKS,
                x, y, z, 3.0D, ELEMENTAL_DELAYED_LIGHTNING_DAMAGE));
        serverWorld.method_65096(class_2398.field_11207, x, y + 0.15D, z, 30, 1.0, 0.05, 1.0, 0.04);
        serverWorld.method_65096(class_2398.field_11204, x, y + 0.05D, z, 12, 0.8, 0.03, 0.8, 0.02);
    }

    /**
     * Advances every pending strike by one tick. The list is walked from the end so remove(i)
     * never shifts an entry that is still to be visited. While ticks stay positive, only particles
     * are drawn; a meteor draws a falling column at roof + max(1, ticks x 0.18), e.g. 211.5 + 9.72
     * with 54 ticks left, reaching roof + 1 for the last five. At zero the strike resolves and is
     * removed.
     */
    private void tickDelayedAreaStrikes() {
        if (!(this.method_73183() instanceof class_3218 serverWorld) || this.delayedStrikes.isEmpty()) {
            return;
        }

        for (int i = this.delayedStrikes.size() - 1; i >= 0; i--) {
            DelayedAreaStrike strike = this.delayedStrikes.get(i);
            strike.ticks--;

            if (strike.ticks > 0) {
                if (strike.type == STRIKE_LIGHTNING) {
                    serverWorld.method_65096(class_2398.field_11207, strike.x, strike.y + 0.15D, strike.z, 4,
                            strike.radius * 0.35, 0.02, strike.radius * 0.35, 0.01);
                } else if (strike.type == STRIKE_ARCANE_METEOR) {
                    double fallY = ARENA_ROOF_Y + Math.max(1.0D, strike.ticks * 0.18D);
                    serverWorld.method_65096(class_2398.field_11240, strike.x, fallY, strike.z, 8, 0.35, 0.25, 0.35, 0.06);
                    serverWorld.method_65096(class_2398.field_11251, strike.x, fallY, strike.z, 5, 0.30, 0.20, 0.30, 0.03);
                } else {
                    serverWorld.method_65096(class_2398.field_11214, strike.x, strike.y + 0.15D, strike.z, 5,
                            strike.radius * 0.30, 0.02, strike.radius * 0.30, 0.02);
                }
                continue;
            }

            float damage;
            class_1282 source;
            if (strike.type == STRIKE_LIGHTNING) {
                class_1538 lightning = (class_1538) class_1299.field_6112.method_5883(serverWorld, class_3730.field_16471);
                if (lightning != null) {
                    lightning.method_24203(strike.x, strike.y, strike.z);
                    serverWorld.method_8649(lightning);
                }
                this.method_5783(MCCompat.sound(class_3417.field_14956), 1.0F, 1.0F);
                damage = strike.damage;
                source = serverWorld.method_48963().method_48831();
            } else if (strike.type == STRIKE_ARCANE_METEOR) {
                serverWorld.method_65096(class_2398.field_11236, strike.x, strike.y + 0.7, strike.z, 5, 1.1, 0.45, 1.1, 0.02);
                serverWorld.method_65096(class_2398.field_11240, strike.x, strike.y + 0.5, strike.z, 70, strike.radius * 0.28, 0.55, strike.radius * 0.28, 0.08);
                serverWorld.method_65096(class_2398.field_11239, strike.x, strike.y + 0.6, strike.z, 24, strike.radius * 0.22, 0.35, strike.radius * 0.22, 0.02);
                this.method_5783(MCCompat.sound(class_3417.field_15152), 1.1F, 0.75F);
                // The meteor's lingering zone: 140 ticks long, first pulse after 10 ticks, then
                // every 20.
                this.lingeringMagicZones.add(new LingeringMagicZone(140, 10, strike.x, strike.y, strike.z, 8.0D, ARCANE_METEOR_MAGIC_DAMAGE));
                damage = strike.damage;
                source = serverWorld.method_48963().method_48812(this);
            } else {
                serverWorld.method_65096(class_2398.field_23190, strike.x, strike.y + 0.6, strike.z, 60, strike.radius * 0.35, 0.45, strike.radius * 0.35, 0.10);
                this.method_5783(MCCompat.sound(class_3417.field_14879), 1.0F, 0.65F);
                damage = strike.damage;
                source = serverWorld.method_48963().method_48831();
            }

            // Candidates come from the boss's box widened by 64, not a box around the strike. The
            // strike's own cylinder test then applies: horizontal distance within the radius and
            // vertical gap of at most 5. The boss and its summons are never hit.
            for (class_1309 living : serverWorld.method_18467(class_1309.class, this.method_5829().method_1014(64.0D))) {
                if (living == this || !living.method_5805() || this.summons.contains(living.method_5667()) || NecromancerSummonUtil.isSummon(living)) {
                    continue;
                }
                double dx = living.method_23317() - strike.x;
                double dz = living.method_23321() - strike.z;
                if (dx * dx + dz * dz <= strike.radius * strike.radius && Math.abs(living.method_23318() - strike.y) <= 5.0D) {
                    MCCompat.damage(living, source, damage);
                    if (strike.type == STRIKE_ARCANE_RIFT) {
                        living.method_37222(new class_1293(class_1294.field_5909, 80, 1), this);
                    }
                }
            }

            this.delayedStrikes.remove(i);
        }
    }

    /**
     * Ages every zone by one tick and draws particles each tick. When a zone's damage counter
     * reaches zero, it hits every non-summon inside its cylinder for its damage plus field_5911
     * for 45 ticks and reloads the counter to 20. A meteor zone pulses at ticks 10, 30, ..., 130
     * (seven times, 2.25 each) and is removed on tick 140. The backward walk keeps remove(i) from
     * skipping entries.
     */
    private void tickLingeringMagicZones() {
        if (!(this.method_73183() instanceof class_3218 serverWorld) || this.lingeringMagicZones.isEmpty()) {
            return;
        }

        for (int i = this.lingeringMagicZones.size() - 1; i >= 0; i--) {
            LingeringMagicZone zone = this.lingeringMagicZones.get(i);
            zone.ticks--;
            zone.damageCooldown--;

            serverWorld.method_65096(class_2398.field_11249, zone.x, zone.y + 0.25D, zone.z, 5, zone.radius * 0.28, 0.08, zone.radius * 0.28, 0.01);
            serverWorld.method_65096(class_2398.field_11214, zone.x, zone.y + 0.30D, zone.z, 4, zone.radius * 0.22, 0.06, zone.radius * 0.22, 0.02);

            if (zone.damageCooldown <= 0) {
                zone.damageCooldown = 20;
                class_1282 magic = serverWorld.method_48963().method_48831();
                for (class_1309 living : serverWorld.method_18467(class_1309.class, this.method_5829().method_1014(64.0D))) {
                    if (living == this || !living.method_5805() || this.summons.contains(living.method_5667()) || NecromancerSummonUtil.isSummon(living)) {
                        continue;
                    }
                    double dx = living.method_23317() - zone.x;
                    double dz = living.method_23321() - zone.z;
                    if (dx * dx + dz * dz <= zone.radius * zone.radius && Math.abs(living.method_23318() - zone.y) <= 5.0D) {
                        MCCompat.damage(living, magic, zone.damage);
                        living.method_37222(new class_1293(class_1294.field_5911, 45, 0), this);
                    }
                }
            }

            if (zone.ticks <= 0) {
                this.lingeringMagicZones.remove(i);
            }
        }
    }

    private void chaseAndStrikeTarget() {
        class_1309 target = this.method_5968();
        if (target == null || !target.method_5805()) {
            return;
        }

        this.method_5942().method_6335(target, 1.12D);

        if (this.method_5858(target) > 2.45D * 2.45D || this.meleeHitCooldown > 0) {
            return;
        }

        MCCompat.damage(target, this.method_73183().method_48963().method_48812(this), MELEE_DAMAGE);
        this.method_6104(class_1268.field_5808);
        this.method_5783(MCCompat.sound(class_3417.field_14706), 0.8F, 0.85F);
        this.meleeHitCooldown = 22;
    }

    /**
     * Recomputed each tick while fleeing. It aims at a point 9 blocks straight away from the
     * target at the boss's own Y and sends method_5942() there at 0.85. If the positions coincide,
     * a random horizontal direction is used, as in castWindRupture.
     */
    private void fleeFromTarget() {
        class_1309 target = this.method_5968();
        if (target == null) {
            return;
        }

        class_243 away = MCCompat.pos(this).method_1020(MCCompat.pos(target));
        if (away.method_1027() < 0.001D) {
            away = new class_243(this.field_5974.method_43058() - 0.5D, 0.0D, this.field_5974.method_43058() - 0.5D);
        }
        away = away.method_1029();
        class_243 dest = MCCompat.pos(this).method_1019(away.method_1021(9.0D));
        this.method_5942().method_6337(dest.field_1352, this.method_23318(), dest.field_1350, 0.85D);
    }

    /**
     * Replaces the main-hand item only when it is not already ModItems.CRYSTAL_STAFF, so calling
     * this every tick does not make a new stack each time.
     */
    private void equipCasterItem() {
        class_1799 stack = this.method_6047();
        if (!stack.method_31574(ModItems.CRYSTAL_STAFF)) {
            this.method_5673(class_1304.field_6173, new class_1799(ModItems.CRYSTAL_STAFF));
            this.method_5946(class_1304.field_6173, 0.0F);
        }
    }

    private void equipMeleeItem() {
        class_1799 stack = this.method_6047();
        if (!stack.method_31574(class_1802.field_8371)) {
            this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            this.method_5946(class_1304.field_6173, 0.0F);
        }
    }

    private int countActiveSummons(class_3218 world) {
        this.cleanupSummons(world);
        return this.summons.size();
    }

    /**
     * Pruning happens every tick; tag adoption runs only when field_6012 is a multiple of 20.
     */
    private void cleanupSummons() {
        if (this.method_73183() instanceof class_3218 serverWorld) {
            this.cleanupSummons(serverWorld);
            // Owner tags are saved with the summons, so after a reload (or a chunk coming back)
            // the boss takes back its live summons and its illusion.
            if (this.field_6012 % 20 == 0) {
                this.adoptTaggedSummons(serverWorld);
            }
        }
    }

    /**
     * Takes back every live entity in the 64-widened box whose tags include the owner tag, which
     * is NecromancerSummonUtil.OWNER_TAG_PREFIX plus this boss's UUID. Re-adding a known UUID
     * changes nothing. The illusion UUID is taken only when none is held, so a tracked illusion is
     * not replaced.
     */
    private void adoptTaggedSummons(class_3218 world) {
        String ownerTag = NecromancerSummonUtil.OWNER_TAG_PREFIX + this.method_5667();
        for (class_1309 living : world.method_8390(class_1309.class, this.method_5829().method_1014(64.0D),
                e -> e.method_5805() && e.method_5752().contains(ownerTag))) {
            this.summons.add(living.method_5667());
            if (this.arcaneMidIllusionUuid == null && living.method_5752().contains(ARCANE_MID_ILLUSION_TAG)) {
                this.arcaneMidIllusionUuid = living.method_5667();
            }
        }
    }

    /**
     * Any UUID that does not resolve to a live class_1309 at this moment is dropped here;
     * adoptTaggedSummons takes a live, owner-tagged summon back later.
     */
    private void cleanupSummons(class_3218 world) {
        // Runs at the start of getActiveSummons, so every list that method builds comes from a
        // freshly pruned set.
        this.summons.removeIf(uuid -> {
            class_1297 entity = world.method_66347(uuid);
            return !(entity instanceof class_1309 living) || !living.method_5805();
        });
    }

    public boolean isNecromancerPhase() {
        return this.phase == BossPhase.NECROMANCER;
    }

    /**
     * Calls super.method_5665 directly, because this class's own method_5665 override calls back
     * into this method and would recurse without end. It also sets method_5880(true) and updates
     * the bar's color and title.
     */
    private void refreshPhaseNameAndBossBar() {
        class_2561 phaseName = this.getPhaseDisplayName();
        super.method_5665(phaseName);
        this.method_5880(true);
        this.bossBar.method_5416(this.getPhaseBossBarColor());
        this.bossBar.method_5413(phaseName);
    }

    /**
     * Phase title from a translation key, with a different class_124 formatting per phase.
     */
    private class_2561 getPhaseDisplayName() {
        if (this.phase == BossPhase.ELEMENTAL) {
            return class_2561.method_43471("entity.heritage.upper_necromancer_boss.phase.elemental")
                    .method_27692(class_124.field_1061);
        }
        if (this.phase == BossPhase.ARCANE) {
            return class_2561.method_43471("entity.heritage.upper_necromancer_boss.phase.arcane")
                    .method_27692(class_124.field_1076);
        }
        return class_2561.method_43471("entity.heritage.upper_necromancer_boss.phase.necromancer")
                .method_27692(class_124.field_1064);
    }

    private class_1259.class_1260 getPhaseBossBarColor() {
        if (this.phase == BossPhase.ELEMENTAL) {
            return class_1259.class_1260.field_5784;
        }
        if (this.phase == BossPhase.ARCANE) {
            return class_1259.class_1260.field_5788;
        }
        return class_1259.class_1260.field_5783;
    }

    /**
     * Runs every tick on a class_3218 world. It trims summons over their caps, then, for each
     * remaining live summon, calls method_5646, sets method_20803(0), re-adds field_5918 for 72000
     * ticks if missing, resets zombie main hands, and points class_1308 summons at the boss's live
     * target, so summons follow target switches within a tick.
     */
    private void stabilizeActiveSummons() {
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        this.trimExcessSummons(serverWorld);

        for (class_1309 summon : this.getActiveSummons(serverWorld)) {
            summon.method_5646();
            summon.method_20803(0);
            if (!summon.method_6059(class_1294.field_5918)) {
                summon.method_6092(new class_1293(class_1294.field_5918, 72000, 0, false, false));
            }

            if (summon instanceof class_1642 zombie) {
                zombie.method_7217(false);
                zombie.method_5673(class_1304.field_6173, class_1799.field_8037);
                zombie.method_5946(class_1304.field_6173, 0.0F);
            }

            if (summon instanceof class_1308 mob && this.method_5968() != null && this.method_5968().method_5805()) {
                mob.method_5980(this.method_5968());
            }
        }
    }

    /**
     * Runs once per 20 ticks of field_6012. The decay amount depends on phase and kind, and other
     * summons, such as the class_1564 illusion, get none. A summon at or below decay + 0.5 is
     * removed outright instead of damaged. Example with max 24 and 10%: decay is 2.4, so health of
     * 2.9 or less is removed, while 3.0 is damaged by 2.4.
     */
    private void tickSummonDecay() {
        if (!(this.method_73183() instanceof class_3218 serverWorld) || this.field_6012 % 20 != 0) {
            return;
        }

        for (class_1309 summon : this.getActiveSummons(serverWorld)) {
            if (!summon.method_5805()) {
                continue;
            }

            float decay = 0.0F;
            if (this.phase != BossPhase.NECROMANCER
                    && (summon instanceof class_1642 || summon instanceof class_1613 || summon instanceof class_1639)) {
                decay = summon.method_6063() * POST_NECROMANCER_SUMMON_DECAY_PERCENT;
            } else if (this.phase == BossPhase.NECROMANCER && summon instanceof class_1639) {
                decay = summon.method_6063() * WITHER_GUARD_NECROMANCER_DECAY_PERCENT;
            }

            if (decay <= 0.0F) {
                continue;
            }

            if (summon.method_6032() <= decay + 0.5F) {
                serverWorld.method_65096(class_2398.field_11251, summon.method_23317(), summon.method_23323(0.55), summon.method_23321(), 10, 0.22, 0.30, 0.22, 0.02);
                this.summons.remove(summon.method_5667());
                summon.method_31472();
            } else {
                MCCompat.damage(summon, serverWorld.method_48963().method_48831(), decay);
                serverWorld.method_65096(class_2398.field_23114, summon.method_23317(), summon.method_23323(0.55), summon.method_23321(), 6, 0.18, 0.22, 0.18, 0.01);
            }
        }
    }

    /**
     * Runs each cap check in turn. Each check uses a fresh getActiveSummons list, so summons
     * dismissed by one check are gone for the next.
     */
    private void trimExcessSummons(class_3218 world) {
        this.trimExcessOrdinarySummons(world, class_1642.class, MAX_ZOMBIE_SUMMONS);
        this.trimExcessOrdinarySummons(world, class_1613.class, MAX_SKELETON_SUMMONS);
        this.trimExcessOrdinarySummons(world, class_1634.class, MAX_VEX_SUMMONS);
        this.trimExcessWitherSkeletonGuards(world);
        this.trimExcessArcaneCopies(world);
    }

    /**
     * Keeps the first limit matching ordinary summons in HashSet iteration order and dismisses the
     * rest, so spawn order does not decide which ones survive. Dismissal changes summons while the
     * loop runs over the separate list from getActiveSummons.
     */
    private void trimExcessOrdinarySummons(class_3218 world, Class<? extends class_1309> summonClass, int limit) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (!summonClass.isInstance(summon) || !this.isOrdinaryNecromancerSummon(summon)) {
                continue;
            }

            count++;
            if (count > limit) {
                this.dismissExcessSummon(world, summon);
            }
        }
    }

    /**
     * Counts every class_1639 summon, whether ordinary or not, and dismisses those past the third
     * in iteration order.
     */
    private void trimExcessWitherSkeletonGuards(class_3218 world) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (!(summon instanceof class_1639)) {
                continue;
            }

            count++;
            if (count > MAX_WITHER_SKELETON_GUARDS) {
                this.dismissExcessSummon(world, summon);
            }
        }
    }

    private void trimExcessArcaneCopies(class_3218 world) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (!summon.method_5752().contains(ARCANE_COPY_TAG)) {
                continue;
            }

            count++;
            if (count > MAX_ARCANE_COPIES) {
                this.dismissExcessSummon(world, summon);
            }
        }
    }

    /**
     * Removes the UUID from summons first, then calls method_31472 on the entity, with a puff of
     * particles.
     */
    private void dismissExcessSummon(class_3218 world, class_1309 summon) {
        world.method_65096(class_2398.field_11251, summon.method_23317(), summon.method_23323(0.55), summon.method_23321(), 12, 0.22, 0.30, 0.22, 0.02);
        this.summons.remove(summon.method_5667());
        summon.method_31472();
    }

    /**
     * Fills up to three guards. Slots are numbered existing + i around a 2.2-block circle at floor
     * height; with one guard alive, new ones take 120 and 240 degrees. If three are already alive,
     * the most injured one is healed instead. Each new guard gets items in three slots, the minion
     * buffs and the boss's live target.
     */
    private void summonWitherSkeletonGuardsAtArenaCenter(class_3218 serverWorld) {
        int existing = this.countActiveWitherSkeletonGuards(serverWorld);
        int toSpawn = Math.max(0, MAX_WITHER_SKELETON_GUARDS - existing);
        if (toSpawn <= 0) {
            this.healMostInjuredWitherSkeletonGuard(serverWorld);
            return;
        }

        for (int i = 0; i < toSpawn; i++) {
            class_1639 guard = (class_1639) class_1299.field_6076.method_5883(serverWorld, class_3730.field_16471);
            if (guard == null) {
                continue;
            }

            double angle = (Math.PI * 2.0D / MAX_WITHER_SKELETON_GUARDS) * (existing + i);
            double x = ARENA_CENTER_X + Math.cos(angle) * 2.2D;
            double z = ARENA_CENTER_Z + Math.sin(angle) * 2.2D;
            double y = ARENA_FLOOR_Y;
            guard.method_5808(x, y, z, this.field_5974.method_43057() * 360.0F, 0.0F);
            guard.method_5943(serverWorld, serverWorld.method_8404(guard.method_24515()), class_3730.field_16471, (class_1315) null);
            guard.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8805));
            guard.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8058));
            guard.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            guard.method_5946(class_1304.field_6169, 0.0F);
            guard.method_5946(class_1304.field_6174, 0.0F);
            guard.method_5946(class_1304.field_6173, 0.0F);
            NecromancerSummonUtil.markSummon(guard, this);
            this.buffSummonedMinion(guard);
            if (this.method_5968() != null && this.method_5968().method_5805()) {
                guard.method_5980(this.method_5968());
            }
            serverWorld.method_8649(guard);
            this.summons.add(guard.method_5667());
            serverWorld.method_65096(class_2398.field_22246, x, y + 0.9, z, 18, 0.32, 0.50, 0.32, 0.03);
        }

        this.method_5783(MCCompat.sound(class_3417.field_14792), 0.85F, 1.25F);
    }

    /**
     * Extra particles on entering ELEMENTAL or ARCANE; entering NECROMANCER adds none.
     */
    private void spawnPhaseTransitionParticles(class_3218 serverWorld, BossPhase nextPhase) {
        if (nextPhase == BossPhase.ELEMENTAL) {
            serverWorld.method_65096(class_2398.field_11240, this.method_23317(), this.method_23323(0.80), this.method_23321(), 36, 0.65, 0.75, 0.65, 0.04);
            serverWorld.method_65096(class_2398.field_11207, this.method_23317(), this.method_23323(0.90), this.method_23321(), 28, 0.55, 0.65, 0.55, 0.03);
            serverWorld.method_65096(class_2398.field_11204, this.method_23317(), this.method_23323(0.50), this.method_23321(), 28, 0.55, 0.45, 0.55, 0.03);
        } else if (nextPhase == BossPhase.ARCANE) {
            serverWorld.method_65096(class_2398.field_11214, this.method_23317(), this.method_23323(0.85), this.method_23321(), 70, 0.75, 0.95, 0.75, 0.12);
            serverWorld.method_65096(class_2398.field_23190, this.method_23317(), this.method_23323(0.85), this.method_23321(), 45, 0.65, 0.75, 0.65, 0.08);
            serverWorld.method_65096(class_2398.field_11207, this.method_23317(), this.method_23323(0.90), this.method_23321(), 35, 0.55, 0.65, 0.55, 0.05);
        }
    }

    /**
     * Prunes, then resolves each UUID into a new list of live class_1309. Callers loop over this
     * list, so they can remove entries from summons while looping.
     */
    private List<class_1309> getActiveSummons(class_3218 world) {
        this.cleanupSummons(world);
        List<class_1309> active = new ArrayList<>();
        for (UUID uuid : this.summons) {
            class_1297 entity = world.method_66347(uuid);
            if (entity instanceof class_1309 living && living.method_5805()) {
                active.add(living);
            }
        }
        return active;
    }

    private int countActiveOrdinarySummons(class_3218 world, Class<? extends class_1309> summonClass) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (summonClass.isInstance(summon) && this.isOrdinaryNecromancerSummon(summon)) {
                count++;
            }
        }
        return count;
    }

    private int countActiveWitherSkeletonGuards(class_3218 world) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (summon instanceof class_1639) {
                count++;
            }
        }
        return count;
    }

    private int countActiveArcaneCopies(class_3218 world) {
        int count = 0;
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (summon.method_5752().contains(ARCANE_COPY_TAG)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ordinary means a class_1642, class_1613 or class_1634 that is neither a class_1639 nor
     * tagged as an arcane copy. Guards, copies and the class_1564 illusion are not ordinary.
     */
    private boolean isOrdinaryNecromancerSummon(class_1309 summon) {
        return !(summon instanceof class_1639)
                && !summon.method_5752().contains(ARCANE_COPY_TAG)
                && (summon instanceof class_1642 || summon instanceof class_1613 || summon instanceof class_1634);
    }

    /**
     * Picks the hurt ordinary summon with the lowest health ratio; the strict < keeps the first
     * one found on ties. It heals max(4, 20% of max), e.g. 4.8 for a summon with max 24. Returns
     * false when no ordinary summon is hurt, and maybeSummonMinions uses that result to choose its
     * sound.
     */
    private boolean healMostInjuredOrdinarySummon(class_3218 world) {
        class_1309 target = null;
        float lowestHealthRatio = 1.0F;

        for (class_1309 summon : this.getActiveSummons(world)) {
            if (!this.isOrdinaryNecromancerSummon(summon) || summon.method_6032() >= summon.method_6063()) {
                continue;
            }

            float ratio = summon.method_6032() / summon.method_6063();
            if (target == null || ratio < lowestHealthRatio) {
                target = summon;
                lowestHealthRatio = ratio;
            }
        }

        if (target == null) {
            return false;
        }

        target.method_6025(Math.max(4.0F, target.method_6063() * 0.20F));
        world.method_65096(class_2398.field_23114, target.method_23317(), target.method_23323(0.55), target.method_23321(), 16, 0.25, 0.34, 0.25, 0.025);
        world.method_65096(class_2398.field_11201, target.method_23317(), target.method_23323(0.85), target.method_23321(), 3, 0.18, 0.20, 0.18, 0.01);
        return true;
    }

    /**
     * Same selection among class_1639 guards, healing max(4, 15% of max). With max 24, 3.6 is
     * raised to the floor of 4.
     */
    private boolean healMostInjuredWitherSkeletonGuard(class_3218 world) {
        class_1309 target = null;
        float lowestHealthRatio = 1.0F;

        for (class_1309 summon : this.getActiveSummons(world)) {
            if (!(summon instanceof class_1639) || summon.method_6032() >= summon.method_6063()) {
                continue;
            }

            float ratio = summon.method_6032() / summon.method_6063();
            if (target == null || ratio < lowestHealthRatio) {
                target = summon;
                lowestHealthRatio = ratio;
            }
        }

        if (target == null) {
            return false;
        }

        target.method_6025(Math.max(4.0F, target.method_6063() * 0.15F));
        world.method_65096(class_2398.field_22246, target.method_23317(), target.method_23323(0.55), target.method_23321(), 14, 0.22, 0.30, 0.22, 0.02);
        return true;
    }

    /**
     * Heals each hurt summon by a fraction of its own max, e.g. 0.10 x 24 = 2.4.
     */
    private void healActiveSummonsByPercent(class_3218 world, float percent) {
        for (class_1309 summon : this.getActiveSummons(world)) {
            if (summon.method_6032() < summon.method_6063()) {
                summon.method_6025(summon.method_6063() * percent);
                world.method_65096(class_2398.field_23114, summon.method_23317(), summon.method_23323(0.55), summon.method_23321(), 12, 0.22, 0.30, 0.22, 0.02);
            }
        }
    }

    /**
     * Splits amount evenly over live summons, e.g. 3.0 over three summons is 1.0 each. It acts
     * only in NECROMANCER on a class_3218 world with a positive amount. NecromancerSummonUtil's
     * sharing flag is set around the loop and cleared in finally, even if a damage call throws.
     * The boss's method_64397 checks that flag so damage reaching the boss during sharing is not
     * split again.
     */
    private void shareDamageToSummons(class_1282 source, float amount) {
        if (this.phase != BossPhase.NECROMANCER || !(this.method_73183() instanceof class_3218 serverWorld) || amount <= 0.0F) {
            return;
        }

        List<class_1309> activeSummons = this.getActiveSummons(serverWorld);
        if (activeSummons.isEmpty()) {
            return;
        }

        float each = amount / activeSummons.size();
        NecromancerSummonUtil.beginDamageSharing();
        try {
            for (class_1309 summon : activeSummons) {
                if (summon.method_5805()) {
                    MCCompat.damage(summon, source, each);
                }
            }
        } finally {
            NecromancerSummonUtil.endDamageSharing();
        }
    }

    /**
     * Keeps the boss floating about 1.05 above the first non-air block within 49 blocks below, and
     * does nothing more while banished. With no ground found, vertical velocity is zeroed. More
     * than 0.75 off, the boss is placed at the target height at once; otherwise vertical speed is
     * 0.40 times the gap, clamped to ±0.08, and zero inside 0.035. Examples: a 0.5 gap gives 0.2,
     * clamped to 0.08; a 0.1 gap gives 0.04.
     */
    private void maintainHoverHeight() {
        this.method_5875(true);
        this.field_6017 = 0.0;
        if (this.roofBanishTicks > 0) {
            return;
        }

        // Hover just above the first non-air block below, searching up to 49 blocks down.
        class_2338 start = this.method_24515();
        Double desiredY = null;
        for (int i = 0; i <= 48; i++) {
            class_2338 ground = start.method_10087(i + 1);
            if (!this.method_73183().method_22347(ground)) {
                desiredY = ground.method_10264() + 1.05D;
                break;
            }
        }
        if (desiredY == null) {
            class_243 velocity = this.method_18798();
            this.method_18800(velocity.field_1352, 0.0D, velocity.field_1350);
            MCCompat.markVelocityDirty(this);
            return;
        }

        double diff = desiredY - this.method_23318();
        class_243 velocity = this.method_18798();
        if (Math.abs(diff) > 0.75D) {
            this.method_5859(this.method_23317(), desiredY, this.method_23321());
            this.method_18800(velocity.field_1352, 0.0D, velocity.field_1350);
            MCCompat.markVelocityDirty(this);
            return;
        }

        double vertical = class_3532.method_15350(diff * 0.40D, -0.08D, 0.08D);
        if (Math.abs(diff) < 0.035D) {
            vertical = 0.0D;
        }
        this.method_18800(velocity.field_1352, vertical, velocity.field_1350);
        MCCompat.markVelocityDirty(this);
    }

    /**
     * Damage entry point. On the server during banishment, any positive hit is refused; in
     * NECROMANCER, 70% of the raw amount still goes to the summons unless sharing is already in
     * progress. Otherwise magic resistance applies first, and in NECROMANCER with live summons,
     * the summons take their 30% before the boss is hit. Example: 10 magic becomes 7, of which the
     * boss takes 4.9 and the summons 2.1 in total.
     */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!this.method_73183().method_8608() && this.roofBanishTicks > 0 && amount > 0.0F) {
            if (!NecromancerSummonUtil.isDamageSharingActive() && this.phase == BossPhase.NECROMANCER) {
                this.shareDamageToSummons(source, amount * BOSS_MAGIC_DAMAGE_MULTIPLIER);
            }
            return false;
        }

        float adjustedAmount = this.applyBossMagicResistance(source, amount);
        float incoming = adjustedAmount;
        if (!this.method_73183().method_8608()
                && this.phase == BossPhase.NECROMANCER
                && !NecromancerSummonUtil.isDamageSharingActive()
                && adjustedAmount > 0.0F
                && this.method_73183() instanceof class_3218 serverWorld
                && !this.getActiveSummons(serverWorld).isEmpty()
        ) {
            incoming = adjustedAmount * BOSS_MAGIC_DAMAGE_MULTIPLIER;
            this.shareDamageToSummons(source, adjustedAmount * (1.0F - BOSS_MAGIC_DAMAGE_MULTIPLIER));
        }

        // Health actually lost is measured around the super call, so a reduced hit counts only
        // what was removed. Only a real loss resets idle regeneration.
        float before = this.method_6032();
        boolean damaged = super.method_64397(world, source, incoming);
        if (!this.method_73183().method_8608() && damaged) {
            float actualDamage = Math.max(0.0F, before - this.method_6032());
            if (actualDamage > 0.0F) {
                this.ticksSinceLastRealDamage = 0;
                this.idleRegenTickCooldown = IDLE_REGEN_INTERVAL_TICKS;
            }
            this.damageTakenSinceFlee += actualDamage;
            // The flee tally grows only here and triggers only in NECROMANCER. Example: hits
            // costing 10, 8 and 6 health reach 24 and start a 70-tick flee.
            if (this.damageTakenSinceFlee >= FLEE_DAMAGE_THRESHOLD && this.phase == BossPhase.NECROMANCER) {
                this.fleeTicks = FLEE_TICKS;
                this.damageTakenSinceFlee = 0.0F;
                this.method_5783(MCCompat.sound(class_3417.field_14879), 0.8F, 0.7F);
            }
        }
        return damaged;
    }

    /**
     * Non-positive amounts and non-magic sources pass through unchanged.
     */
    private float applyBossMagicResistance(class_1282 source, float amount) {
        if (amount <= 0.0F || !this.isMagicDamage(source)) {
            return amount;
        }
        return amount * BOSS_MAGIC_DAMAGE_MULTIPLIER;
    }

    /**
     * A source counts as magic when it carries either of two class_8111 tags, checked with
     * method_49708; a null source is not magic.
     */
    private boolean isMagicDamage(class_1282 source) {
        return source != null
                && (source.method_49708(class_8111.field_42349)
                || source.method_49708(class_8111.field_42329));
    }

    /**
     * Shared buff for ordinary summons and guards. It makes the same method_5971 and
     * method_5952(false) calls as the boss and resets zombie hands. It sets field_23716's base to
     * 24 with health set to the new maximum, and field_23721's base to 10 for class_1639 and 8
     * otherwise. It then adds field_5918 for 72000 ticks and calls method_5646 and
     * method_20803(0). Missing attributes and a null minion are skipped.
     */
    private void buffSummonedMinion(class_1308 minion) {
        if (minion == null) {
            return;
        }

        minion.method_5971();
        minion.method_5952(false);

        if (minion instanceof class_1642 zombie) {
            zombie.method_7217(false);
            zombie.method_5673(class_1304.field_6173, class_1799.field_8037);
            zombie.method_5946(class_1304.field_6173, 0.0F);
        }

        if (minion.method_5996(class_5134.field_23716) != null) {
            minion.method_5996(class_5134.field_23716).method_6192(24.0D);
            minion.method_6033(minion.method_6063());
        }
        if (minion.method_5996(class_5134.field_23721) != null) {
            minion.method_5996(class_5134.field_23721).method_6192(minion instanceof class_1639 ? 10.0D : 8.0D);
        }
        minion.method_6092(new class_1293(class_1294.field_5918, 72000, 0, false, false));
        minion.method_5646();
        minion.method_20803(0);
    }

    private void buffArcaneCopy(class_1308 copy) {
        copy.method_5971();
        copy.method_5952(false);
        if (copy.method_5996(class_5134.field_23716) != null) {
            copy.method_5996(class_5134.field_23716).method_6192(18.0D);
            copy.method_6033(copy.method_6063());
        }
        if (copy.method_5996(class_5134.field_23721) != null) {
            copy.method_5996(class_5134.field_23721).method_6192(4.0D);
        }
        copy.method_6092(new class_1293(class_1294.field_5918, 72000, 0, false, false));
        copy.method_5646();
    }

    /**
     * Keeps at most one illusion by dismissing any previous one first. The new class_1564 is
     * placed 4 blocks from the arena center at floor + 1, named and tagged with
     * ARCANE_MID_ILLUSION_TAG. It gets its own attribute bases (30 on field_23716, with health set
     * to 30) and effects, is marked as the boss's summon and is added to summons. Its spell state
     * restarts with a 12-tick first cast and index 0.
     */
    private void spawnArcaneMidIllusion(class_3218 serverWorld) {
        this.dismissArcaneMidIllusion(serverWorld);
        class_1564 illusion = (class_1564) class_1299.field_6090.method_5883(serverWorld, class_3730.field_16471);
        if (illusion == null) {
            return;
        }

        double angle = this.field_5974.method_43058() * Math.PI * 2.0D;
        double x = ARENA_CENTER_X + Math.cos(angle) * 4.0D;
        double z = ARENA_CENTER_Z + Math.sin(angle) * 4.0D;
        double y = ARENA_FLOOR_Y + 1.0D;
        illusion.method_5808(x, y, z, this.field_5974.method_43057() * 360.0F, 0.0F);
        illusion.method_5943(serverWorld, serverWorld.method_8404(illusion.method_24515()), class_3730.field_16471, (class_1315) null);
        illusion.method_5665(class_2561.method_43471("entity.heritage.arcane_illusion").method_27692(class_124.field_1076));
        illusion.method_5880(true);
        illusion.method_5780(ARCANE_MID_ILLUSION_TAG);
        illusion.method_5971();
        illusion.method_5952(false);
        if (illusion.method_5996(class_5134.field_23716) != null) {
            illusion.method_5996(class_5134.field_23716).method_6192(30.0D);
            illusion.method_6033(30.0F);
        }
        if (illusion.method_5996(class_5134.field_23724) != null) {
            illusion.method_5996(class_5134.field_23724).method_6192(8.0D);
        }
        if (illusion.method_5996(class_5134.field_23725) != null) {
            illusion.method_5996(class_5134.field_23725).method_6192(4.0D);
        }
        if (illusion.method_5996(class_5134.field_23718) != null) {
            illusion.method_5996(class_5134.field_23718).method_6192(0.7D);
        }
        illusion.method_6092(new class_1293(class_1294.field_5907, 240, 0, false, false));
        illusion.method_6092(new class_1293(class_1294.field_5918, 72000, 0, false, false));
        illusion.method_6092(new class_1293(class_1294.field_5912, 240, 0, false, false));
        NecromancerSummonUtil.markSummon(illusion, this);
        if (this.method_5968() != null && this.method_5968().method_5805()) {
            illusion.method_5980(this.method_5968());
        }
        serverWorld.method_8649(illusion);
        this.arcaneMidIllusionUuid = illusion.method_5667();
        this.arcaneMidIllusionSpellCooldown = 12;
        this.arcaneMidIllusionSpellIndex = 0;
        this.summons.add(illusion.method_5667());
        serverWorld.method_65096(class_2398.field_11214, x, y + 0.8, z, 50, 0.45, 0.65, 0.45, 0.10);
    }

    /**
     * Removes the illusion entity if it is still alive, then always clears the UUID from summons
     * and resets the spell state, so repeated calls or a missing entity end in the same state.
     */
    private void dismissArcaneMidIllusion(class_3218 serverWorld) {
        if (this.arcaneMidIllusionUuid == null) {
            return;
        }

        class_1297 entity = serverWorld.method_66347(this.arcaneMidIllusionUuid);
        if (entity instanceof class_1309 living && living.method_5805()) {
            serverWorld.method_65096(class_2398.field_23190, living.method_23317(), living.method_23323(0.55), living.method_23321(), 38, 0.45, 0.55, 0.45, 0.08);
            living.method_31472();
        }
        this.summons.remove(this.arcaneMidIllusionUuid);
        this.arcaneMidIllusionUuid = null;
        this.arcaneMidIllusionSpellCooldown = 20;
        this.arcaneMidIllusionSpellIndex = 0;
    }

    /**
     * Players in the 64-block box around the boss, the reach its strikes and zones use.
     */
    private void sendMessageToNearbyPlayers(class_2561 message) {
        if (this.method_73183() instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18467(class_3222.class, this.method_5829().method_1014(64.0D))) {
                player.method_7353(message, false);
            }
        }
    }

    /**
     * Heal override. Phase, bar progress and title update only on the server, and only when health
     * really rose, so a heal at full health changes nothing here. Example: healing from 140 to 160
     * of 450 moves ARCANE back to ELEMENTAL.
     */
    @Override
    public void method_6025(float amount) {
        float before = this.method_6032();
        super.method_6025(amount);
        if (!this.method_73183().method_8608() && amount > 0.0F && this.method_6032() > before) {
            this.updatePhaseFromHealth();
            this.bossBar.method_5408(this.method_6032() / this.method_6063());
            this.refreshPhaseNameAndBossBar();
        }
    }

    /**
     * Bar membership follows these two overrides: the player passed in goes to
     * bossBar.method_14088 here and to method_14089 in the override below.
     */
    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        this.bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        this.bossBar.method_14089(player);
    }

    /**
     * Any name set from outside is replaced at once by the phase name, because
     * refreshPhaseNameAndBossBar writes it again through super.
     */
    @Override
    public void method_5665(class_2561 name) {
        super.method_5665(name);
        this.refreshPhaseNameAndBossBar();
    }

    /**
     * After the super call, adopts tagged summons so an illusion that was untracked after a reload
     * is known again, then dismisses it. Other summons stay in the world.
     */
    @Override
    public void method_6078(class_1282 damageSource) {
        super.method_6078(damageSource);
        if (!this.method_73183().method_8608() && this.method_73183() instanceof class_3218 serverWorld) {
            this.adoptTaggedSummons(serverWorld);
            this.dismissArcaneMidIllusion(serverWorld);
        }
    }

    /**
     * Equips the staff after super's equipment setup has run.
     */
    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        super.method_5964(random, localDifficulty);
        this.equipCasterItem();
    }

    /**
     * Writes every counter and flag under its own key. summons, the illusion UUID, pending strikes
     * and zones are not written; summons and the illusion come back through their owner tags.
     */
    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        view.method_71469("UpperNecromancerPhase", this.phase.name());
        view.method_71465("UpperNecromancerSummonCooldown", this.summonCooldown);
        view.method_71465("UpperNecromancerHealCooldown", this.healCooldown);
        view.method_71465("UpperNecromancerAuraCooldown", this.necromancerAuraCooldown);
        view.method_71465("UpperNecromancerMagicCooldown", this.necromancerMagicCooldown);
        view.method_71465("UpperNecromancerMeleeTicks", this.meleeTicks);
        view.method_71465("UpperNecromancerFleeTicks", this.fleeTicks);
        view.method_71465("UpperNecromancerLightningCooldown", this.lightningCooldown);
        view.method_71465("UpperNecromancerFireCooldown", this.fireCooldown);
        view.method_71465("UpperNecromancerIceCooldown", this.iceCooldown);
        view.method_71465("UpperNecromancerWindCooldown", this.windCooldown);
        view.method_71465("UpperNecromancerElementalSpellLockout", this.elementalSpellLockout);
        view.method_71465("UpperNecromancerArcaneDischargeCooldown", this.arcaneDischargeCooldown);
        view.method_71465("UpperNecromancerArcaneCopiesCooldown", this.arcaneCopiesCooldown);
        view.method_71465("UpperNecromancerArcaneDistortionCooldown", this.arcaneDistortionCooldown);
        view.method_71465("UpperNecromancerArcaneRiftCooldown", this.arcaneRiftCooldown);
        view.method_71465("UpperNecromancerArcaneSpellLockout", this.arcaneSpellLockout);
        view.method_71465("UpperNecromancerRoofBanishTicks", this.roofBanishTicks);
        view.method_71465("UpperNecromancerRoofBanishMode", this.roofBanishMode);
        view.method_71463("UpperNecromancerRoofReturnX", this.roofReturnX);
        view.method_71463("UpperNecromancerRoofReturnY", this.roofReturnY);
        view.method_71463("UpperNecromancerRoofReturnZ", this.roofReturnZ);
        view.method_71472("UpperNecromancerNecroMidTriggered", this.necromancerMidTriggered);
        view.method_71472("UpperNecromancerElementalMidTriggered", this.elementalMidTriggered);
        view.method_71472("UpperNecromancerArcaneMidTriggered", this.arcaneMidTriggered);
        view.method_71472("UpperNecromancerBonusLootDropped", this.bonusLootDropped);
        view.method_71465("UpperNecromancerArcaneIllusionSpellCooldown", this.arcaneMidIllusionSpellCooldown);
        view.method_71465("UpperNecromancerArcaneIllusionSpellIndex", this.arcaneMidIllusionSpellIndex);
        view.method_71465("UpperNecromancerTicksSinceLastRealDamage", this.ticksSinceLastRealDamage);
        view.method_71465("UpperNecromancerIdleRegenTickCooldown", this.idleRegenTickCooldown);
    }

    /**
     * Reads the phase by name, with NECROMANCER for an unknown name; a stored boolean key selects
     * ELEMENTAL when no name is present. Each counter is clamped to the range from zero to a
     * ceiling, so an out-of-range stored value cannot leave a spell waiting far longer than in
     * play. Missing keys read as 0 (ready), or as the arena center and floor for the return point.
     */
    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        if (view.method_71441("UpperNecromancerPhase").isPresent()) {
            try {
                this.phase = BossPhase.valueOf(view.method_71428("UpperNecromancerPhase", ""));
            } catch (IllegalArgumentException ignored) {
                this.phase = BossPhase.NECROMANCER;
            }
        } else if (view.method_71433("UpperNecromancerElementalPhase", false)) {
            this.phase = BossPhase.ELEMENTAL;
        } else {
            this.phase = BossPhase.NECROMANCER;
        }
        this.summonCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerSummonCooldown", 0), 0, SUMMON_COOLDOWN_TICKS * 2);
        this.healCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerHealCooldown", 0), 0, HEAL_COOLDOWN_TICKS);
        this.necromancerAuraCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerAuraCooldown", 0), 0, NECROMANCER_AURA_TICKS);
        this.necromancerMagicCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerMagicCooldown", 0), 0, 120);
        this.meleeTicks = 0;
        this.fleeTicks = class_3532.method_15340(view.method_71424("UpperNecromancerFleeTicks", 0), 0, FLEE_TICKS);
        this.lightningCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerLightningCooldown", 0), 0, 111);
        this.fireCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerFireCooldown", 0), 0, 106);
        this.iceCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerIceCooldown", 0), 0, 161);
        this.windCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerWindCooldown", 0), 0, 141);
        this.elementalSpellLockout = class_3532.method_15340(view.method_71424("UpperNecromancerElementalSpellLockout", 0), 0, ELEMENTAL_SPELL_LOCKOUT_TICKS + 12);
        this.arcaneDischargeCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneDischargeCooldown", 0), 0, 98);
        this.arcaneCopiesCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneCopiesCooldown", 0), 0, 250);
        this.arcaneDistortionCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneDistortionCooldown", 0), 0, 270);
        this.arcaneRiftCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneRiftCooldown", 0), 0, 176);
        this.arcaneSpellLockout = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneSpellLockout", 0), 0, 48);
        // Banishment resumes after a load: ticks, mode and return point are restored, and
        // tickRoofBanish holds the boss at the roof from the next tick.
        this.roofBanishTicks = class_3532.method_15340(view.method_71424("UpperNecromancerRoofBanishTicks", 0), 0, ROOF_BANISH_TICKS);
        this.roofBanishMode = class_3532.method_15340(view.method_71424("UpperNecromancerRoofBanishMode", 0), 0, 3);
        this.roofReturnX = view.method_71422("UpperNecromancerRoofReturnX", ARENA_CENTER_X);
        this.roofReturnY = view.method_71422("UpperNecromancerRoofReturnY", ARENA_FLOOR_Y);
        this.roofReturnZ = view.method_71422("UpperNecromancerRoofReturnZ", ARENA_CENTER_Z);
        // Latches are restored so mid abilities already used do not fire again after a load.
        // refreshMidAbilityTriggersForCurrentHealth still clears any latch whose threshold health
        // has since climbed above.
        this.necromancerMidTriggered = view.method_71433("UpperNecromancerNecroMidTriggered", false);
        this.elementalMidTriggered = view.method_71433("UpperNecromancerElementalMidTriggered", false);
        this.arcaneMidTriggered = view.method_71433("UpperNecromancerArcaneMidTriggered", false);
        this.bonusLootDropped = view.method_71433("UpperNecromancerBonusLootDropped", false);
        this.arcaneMidIllusionSpellCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerArcaneIllusionSpellCooldown", 0), 0, 82);
        this.arcaneMidIllusionSpellIndex = Math.max(0, view.method_71424("UpperNecromancerArcaneIllusionSpellIndex", 0));
        this.ticksSinceLastRealDamage = class_3532.method_15340(view.method_71424("UpperNecromancerTicksSinceLastRealDamage", 0), 0, IDLE_REGEN_DELAY_TICKS);
        this.idleRegenTickCooldown = class_3532.method_15340(view.method_71424("UpperNecromancerIdleRegenTickCooldown", 0), 0, IDLE_REGEN_INTERVAL_TICKS);
        // The phase is set here from the loaded health, so after loading it always agrees with the
        // health ratio. enterPhase is bypassed, so loading brings no guards, meteor or cooldown
        // resets.
        this.phase = this.getPhaseForCurrentHealth();
        this.refreshPhaseNameAndBossBar();
    }

    /**
     * One meteor aftermath zone. ticks counts its remaining life and damageCooldown the ticks to
     * its next pulse, and both are lowered together each tick; position, radius and damage are
     * fixed at creation.
     */
    private static final class LingeringMagicZone {
        private int ticks;
        private int damageCooldown;
        private final double x;
        private final double y;
        private final double z;
        private final double radius;
        private final float damage;

        private LingeringMagicZone(int ticks, int damageCooldown, double x, double y, double z, double radius, float damage) {
            this.ticks = ticks;
            this.damageCooldown = damageCooldown;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.damage = damage;
        }
    }

    /**
     * One pending area hit. type selects the STRIKE_ branch, ticks counts down to resolution, and
     * the other fields fix where it lands, how wide it is and how hard it hits.
     */
    private static final class DelayedAreaStrike {
        private final int type;
        private int ticks;
        private final double x;
        private final double y;
        private final double z;
        private final double radius;
        private final float damage;

        private DelayedAreaStrike(int type, int ticks, double x, double y, double z, double radius, float damage) {
            this.type = type;
            this.ticks = ticks;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.damage = damage;
        }
    }
}
