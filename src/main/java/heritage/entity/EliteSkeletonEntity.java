/*
 * Turns a skeleton into a night-only elite. canSpawn gates its spawns, and
 * modifyIncomingDamageForEliteResistance scales down incoming physical or magic damage.
 * method_5943 and method_5958 keep its gear equipped and start a one-time entrance sequence. That
 * sequence sets purpleGlowTicks, which method_5958 counts down each tick while holding the mob on
 * a scoreboard team; the membership is cleared when the countdown ends, on death or on removal.
 * Equipment drops are suppressed, and method_6078 drops fixed and random heads once, guarded by
 * bonusLootDropped. All three state fields are written and read back with the entity's saved data.
 */
package heritage.entity;

import heritage.ModEnchants;
import heritage.mixin.PersistentProjectileEntityAccessor;
import heritage.rpg.combat.HeritageDamageSystem;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.util.MCCompat;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1538;
import net.minecraft.class_1547;
import net.minecraft.class_1588;
import net.minecraft.class_1613;
import net.minecraft.class_1665;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Elite skeleton archer that spawns at night, takes reduced physical and magic damage,
 * wears armor and an enchanted bow that are never dropped, sometimes fires piercing arrows,
 * glows purple on arrival and drops bonus player heads on death.
 */
public class EliteSkeletonEntity extends class_1613 {
    private static final float DAMAGE_RESISTANCE = 0.4F;
    /**
     * Fraction of damage that gets through: 1.0 - 0.4 = 0.6, so a 10-point hit is meant to land as
     * 6.
     */
    private static final float DAMAGE_TAKEN_MULTIPLIER = 1.0F - DAMAGE_RESISTANCE;
    /**
     * Compared against a uniform float in [0, 1), so about 40% of arrows gain piercing.
     */
    private static final float PIERCING_ARROW_CHANCE = 0.4F;
    private static final byte PIERCING_ARROW_LEVEL = 1;
    /**
     * Length in ticks of both the entrance status effect and the team countdown, and the upper
     * bound for a saved countdown on load.
     */
    private static final int SPAWN_GLOW_TICKS = 400;
    private static final int VANILLA_EXPERIENCE = 150;
    private static final float EPIC_HEAD_CHANCE = 0.5F;
    /**
     * Same name as the zombie's constant, so elite skeletons and zombies join one shared
     * scoreboard team.
     */
    private static final String PURPLE_GLOW_TEAM_NAME = "heritage_elite_purple";

    /**
     * Ticks of team membership left; zero means the countdown is idle.
     */
    private int purpleGlowTicks = 0;
    private boolean entranceEffectsPlayed = false;
    /**
     * Saved with the entity so the bonus heads drop at most once, even if method_6078 runs again
     * or the mob is reloaded.
     */
    private boolean bonusLootDropped = false;

    public EliteSkeletonEntity(class_1299<? extends EliteSkeletonEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = VANILLA_EXPERIENCE;
        this.method_5952(false);
    }

    public static class_5132.class_5133 createAttributes() {
        // Starts from the superclass attribute builder and overrides five attribute values on top
        // of it.
        return class_1547.method_26905()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23717, 40.0)
                .method_26868(class_5134.field_23724, 6.0)
                .method_26868(class_5134.field_23725, 3.0)
                .method_26868(class_5134.field_23718, 0.25);
    }

    public static boolean canSpawn(class_1299<EliteSkeletonEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        // Rejects field_5801 difficulty and the field_16469 spawn reason, needs the night window
        // from EliteZombieEntity.isNight, then defers to the inherited hostile-mob check.
        return world.method_8407() != class_1267.field_5801
                && spawnReason != class_3730.field_16469
                && EliteZombieEntity.isNight(world)
                && class_1588.method_20680(type, world, spawnReason, pos, random);
    }

    // Returns the raw amount that ends up as the reduced final damage after the damage system's own reductions.
    public float modifyIncomingDamageForEliteResistance(class_1282 source, float amount) {
        // Non-positive amounts, null sources, retaliation damage and damage that is neither
        // physical nor magic pass through unchanged.
        if (amount <= 0.0F || !isPhysicalOrMagicDamage(source)) {
            return amount;
        }

        // Example: amount 10 gives desiredFinalDamage 6; the helper looks for the raw value that
        // the damage system reduces to 6, with max(10, 6) = 10 as its last argument.
        float desiredFinalDamage = amount * DAMAGE_TAKEN_MULTIPLIER;
        return HeritageDamageSystem.findRawAmountForFinalDamage(this, source, desiredFinalDamage,
                Math.max(amount, desiredFinalDamage));
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        // Base initialization runs first, so gear fills only what it left empty and the entrance
        // sequence starts on the finished mob.
        class_1315 result = super.method_5943(world, difficulty, spawnReason, entityData);
        this.equipEliteGear();
        this.playEntranceEffects();
        return result;
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        // Re-equipping every tick refills any slot emptied since the last tick and resets all drop
        // chances to zero.
        this.equipEliteGear();

        // Catches mobs that never ran method_5943, or ran it while playEntranceEffects returned
        // early outside a server world.
        if (!this.entranceEffectsPlayed) {
            this.playEntranceEffects();
        }

        // While the countdown runs, membership is reasserted each tick, so it comes back if
        // something else removed it; when the decrement reaches 0 the team is cleared on that same
        // tick.
        if (this.purpleGlowTicks > 0) {
            this.applyPurpleGlowTeam(world);
            this.purpleGlowTicks--;

            if (this.purpleGlowTicks <= 0) {
                this.clearPurpleGlowTeam();
            }
        }
    }

    @Override
    protected class_1665 method_6996(class_1799 arrow, float damageModifier, class_1799 shotFrom) {
        class_1665 projectile = super.method_6996(arrow, damageModifier, shotFrom);

        // The random roll comes first; the projectile must also expose the mixin accessor,
        // otherwise it is returned unchanged.
        if (this.field_5974.method_43057() < PIERCING_ARROW_CHANCE
                && projectile instanceof PersistentProjectileEntityAccessor accessor) {
            accessor.heritage$invokeSetPierceLevel(PIERCING_ARROW_LEVEL);
        }

        return projectile;
    }

    protected void method_16077(class_3218 world, class_1282 damageSource, boolean causedByPlayer) {
        // Elite gear is never dropped; the bonus loot comes from method_6078.
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        // Leaves the team before the superclass death handling, so a mob dying mid-countdown is
        // not left on it.
        this.clearPurpleGlowTeam();
        super.method_6078(damageSource);

        // Loot is spawned only on the server, and the flag stops a second call, including one
        // after a reload, from dropping another set.
        if (this.method_73183().method_8608() || this.bonusLootDropped) {
            return;
        }

        // The flag is set before dropping; each death yields 2 player heads, 1 elite head and,
        // when the roll is below 0.5, 1 epic head.
        this.bonusLootDropped = true;
        MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.PLAYER_HEAD, 2));
        MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD, 1));

        if (this.field_5974.method_43057() < EPIC_HEAD_CHANCE) {
            MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.EPIC_PLAYER_HEAD, 1));
        }
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        // Runs after the superclass equips the mob: armor fills only empty slots, while a
        // main-hand item that is not the elite bow is replaced.
        super.method_5964(random, localDifficulty);
        this.equipEliteGear();
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        // Keys carry an EliteSkeleton prefix, which keeps them apart from the zombie's keys.
        view.method_71465("EliteSkeletonPurpleGlowTicks", this.purpleGlowTicks);
        view.method_71472("EliteSkeletonEntranceEffectsPlayed", this.entranceEffectsPlayed);
        view.method_71472("EliteSkeletonBonusLootDropped", this.bonusLootDropped);
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // The countdown is clamped to 0..400, so a saved 900 loads as 400 and a negative value as
        // 0; missing keys default to 0 and false.
        this.purpleGlowTicks = class_3532.method_15340(view.method_71424("EliteSkeletonPurpleGlowTicks", 0), 0, SPAWN_GLOW_TICKS);
        this.entranceEffectsPlayed = view.method_71433("EliteSkeletonEntranceEffectsPlayed", false);
        this.bonusLootDropped = view.method_71433("EliteSkeletonBonusLootDropped", false);
        // Runs after the superclass has read saved equipment, so only pieces that are missing or
        // fail the bow check are replaced.
        this.equipEliteGear();
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Drops the team entry before removal, covering discards and unloads that never reach
        // method_6078; a reloaded mob with countdown left rejoins in method_5958.
        this.clearPurpleGlowTeam();
        super.method_5650(reason);
    }

    private boolean isPhysicalOrMagicDamage(class_1282 source) {
        // Elite zombie retaliation damage is excluded, so it is never scaled here.
        if (source == null || EliteZombieEntity.isRetaliationDamage(source)) {
            return false;
        }

        return HeritageDamageSystem.isPhysicalDamage(source) || HeritageDamageSystem.isMagicDamage(source);
    }

    private void equipEliteGear() {
        // The four armor slots are filled only when empty; the main hand has its own check because
        // an unenchanted bow there does not qualify.
        this.equipIfMissing(class_1304.field_6169, class_1802.field_22027);
        this.equipIfMissing(class_1304.field_6174, class_1802.field_22028);
        this.equipIfMissing(class_1304.field_6172, class_1802.field_22029);
        this.equipIfMissing(class_1304.field_6166, class_1802.field_22030);
        this.equipEliteBowIfMissing();

        // Zero drop chances on all six slots back up the empty method_16077 override.
        this.method_5946(class_1304.field_6169, 0.0F);
        this.method_5946(class_1304.field_6174, 0.0F);
        this.method_5946(class_1304.field_6172, 0.0F);
        this.method_5946(class_1304.field_6166, 0.0F);
        this.method_5946(class_1304.field_6173, 0.0F);
        this.method_5946(class_1304.field_6171, 0.0F);
    }

    private void equipIfMissing(class_1304 slot, class_1792 item) {
        if (this.method_6118(slot).method_7960()) {
            this.method_5673(slot, new class_1799(item));
        }
    }

    private void equipEliteBowIfMissing() {
        // Keeps the main-hand item only if it already qualifies; anything else, including a plain
        // bow, is overwritten.
        if (this.isEliteBow(this.method_6118(class_1304.field_6173))) {
            return;
        }

        class_1799 bow = new class_1799(class_1802.field_8102);
        // Outside a server world addEnchantment does nothing, so a bow equipped there carries no
        // enchantments.
        this.addEnchantment(bow, class_1893.field_9103, 4);
        this.addEnchantment(bow, class_1893.field_9116, 1);
        this.addEnchantment(bow, ModEnchants.STUNNING_SHOT_KEY, 1);
        this.method_5673(class_1304.field_6173, bow);
    }

    private boolean isEliteBow(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8102)) {
            return false;
        }

        // Without a server world the registry lookups are unavailable and getEnchantmentLevel
        // would give 0, so any bow is accepted rather than replaced.
        if (!(this.method_73183() instanceof class_3218)) {
            return true;
        }

        // Levels are minimums, so higher levels still pass; a level 3 on the first key fails and
        // triggers replacement.
        return this.getEnchantmentLevel(stack, class_1893.field_9103) >= 4
                && this.getEnchantmentLevel(stack, class_1893.field_9116) >= 1
                && this.getEnchantmentLevel(stack, ModEnchants.STUNNING_SHOT_KEY) >= 1;
    }

    private void addEnchantment(class_1799 stack, class_5321<class_1887> key, int level) {
        if (!(this.method_73183() instanceof class_3218 world)) {
            return;
        }

        // Resolves the key through the world's registry manager into the entry form that the stack
        // methods take.
        class_6880<class_1887> enchantment = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_46747(key);
        stack.method_7978(enchantment, level);
    }

    private int getEnchantmentLevel(class_1799 stack, class_5321<class_1887> key) {
        if (!(this.method_73183() instanceof class_3218 world)) {
            return 0;
        }

        class_6880<class_1887> enchantment = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_46747(key);
        // Reads the level already on the stack; an absent enchantment reads as 0.
        return stack.method_58657().method_57536(enchantment);
    }

    private void playEntranceEffects() {
        // Off the server this returns without setting entranceEffectsPlayed, leaving the sequence
        // to be retried later.
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        // The flag is set first, so the sequence runs once per entity; the status effect and the
        // team countdown both last SPAWN_GLOW_TICKS.
        this.entranceEffectsPlayed = true;
        this.purpleGlowTicks = SPAWN_GLOW_TICKS;
        this.applyPurpleGlowTeam(serverWorld);
        this.method_6092(new class_1293(class_1294.field_5912, SPAWN_GLOW_TICKS, 0, false, false));
        this.spawnCosmeticLightning(serverWorld);
    }

    private void spawnCosmeticLightning(class_3218 world) {
        // Creation can yield null; then no bolt appears, but the entrance still counts as played.
        class_1538 bolt = class_1299.field_6112.method_5883(world, class_3730.field_16471);
        if (bolt == null) {
            return;
        }

        class_243 pos = MCCompat.pos(this);
        bolt.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
        bolt.method_29498(true);
        world.method_8649(bolt);
    }

    private void applyPurpleGlowTeam(class_3218 world) {
        class_269 scoreboard = world.method_14170();
        // The team is found by name and created on first use, so its display name, colour and
        // flags are set only at creation.
        class_268 team = scoreboard.method_1153(PURPLE_GLOW_TEAM_NAME);

        if (team == null) {
            team = scoreboard.method_1171(PURPLE_GLOW_TEAM_NAME);
            team.method_1137(class_2561.method_43470("Heritage Elite Purple Glow"));
            team.method_1141(class_124.field_1076);
            team.method_1135(true);
            team.method_1143(false);
        }

        // Called each tick during the countdown, re-adding the same scoreboard entry for this
        // entity.
        scoreboard.method_1172(this.method_5845(), team);
    }

    private void clearPurpleGlowTeam() {
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        class_269 scoreboard = serverWorld.method_14170();
        class_268 team = scoreboard.method_1153(PURPLE_GLOW_TEAM_NAME);

        // Removes the entry only when this entity is on the purple team, leaving any other team
        // assignment in place.
        if (team != null && scoreboard.method_1164(this.method_5845()) == team) {
            scoreboard.method_1157(this.method_5845(), team);
        }
    }
}
