/*
 * Turns a zombie into a night-only elite that scales down incoming physical or magic damage and
 * reflects the health it actually loses back to an attacking player. method_64397 measures health
 * before and after the superclass damage step and deals the difference to the player through a
 * retaliation damage type. isRetaliationDamage lets both elite classes exempt that damage from
 * their resistance. Gear upkeep, the one-time entrance sequence, the purpleGlowTicks team
 * countdown and the once-only bonus heads work as in the elite skeleton, saved under
 * zombie-specific keys. isNight also drives the skeleton's spawn check.
 */
package heritage.entity;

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
import net.minecraft.class_1588;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * Elite zombie that spawns at night, takes reduced physical and magic damage, reflects the damage
 * it receives back to attacking players, wears gear that is never dropped, glows purple on arrival
 * and drops bonus player heads on death.
 */
public class EliteZombieEntity extends class_1642 {
    private static final float DAMAGE_RESISTANCE = 0.80F;
    /**
     * 1.0 - 0.8 = 0.2, so a 10-point hit is meant to land as 2.
     */
    private static final float DAMAGE_TAKEN_MULTIPLIER = 1.0F - DAMAGE_RESISTANCE;
    private static final int SPAWN_GLOW_TICKS = 400;
    private static final int VANILLA_EXPERIENCE = 150;
    private static final float EPIC_HEAD_CHANCE = 0.5F;
    /**
     * Shared with the skeleton, so both elites join the same team.
     */
    private static final String PURPLE_GLOW_TEAM_NAME = "heritage_elite_purple";
    /**
     * Registry key of the retaliation damage type; retaliationDamageSource looks the type up under
     * this key, and isRetaliationDamage matches sources against it.
     */
    public static final class_5321<class_8110> RETALIATION_DAMAGE_TYPE =
            class_5321.method_29179(class_7924.field_42534, class_2960.method_60655("heritage", "elite_zombie_retaliation"));

    private int purpleGlowTicks = 0;
    private boolean entranceEffectsPlayed = false;
    private boolean bonusLootDropped = false;

    public EliteZombieEntity(class_1299<? extends EliteZombieEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = VANILLA_EXPERIENCE;
        this.method_5952(false);
    }

    public static class_5132.class_5133 createAttributes() {
        // Overrides seven attribute values on top of the zombie base builder.
        return class_1642.method_26940()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23719, 0.23000000417232513)
                .method_26868(class_5134.field_23717, 40.0)
                .method_26868(class_5134.field_23721, 7.0)
                .method_26868(class_5134.field_23724, 6.0)
                .method_26868(class_5134.field_23725, 3.0)
                .method_26868(class_5134.field_23718, 0.35);
    }

    public static boolean canSpawn(class_1299<EliteZombieEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        // Same gate as the skeleton: no field_5801 difficulty, no field_16469 spawn reason, night
        // only, and the inherited hostile-mob check.
        return world.method_8407() != class_1267.field_5801
                && spawnReason != class_3730.field_16469
                && isNight(world)
                && class_1588.method_20680(type, world, spawnReason, pos, random);
    }

    public static boolean isRetaliationDamage(class_1282 source) {
        // A null source is never retaliation; otherwise the source's damage type is compared with
        // RETALIATION_DAMAGE_TYPE.
        return source != null && source.method_49708(RETALIATION_DAMAGE_TYPE);
    }

    // Returns the raw amount that ends up as the reduced final damage after the damage system's own reductions.
    public float modifyIncomingDamageForEliteResistance(class_1282 source, float amount) {
        if (amount <= 0.0F || !isPhysicalOrMagicDamage(source)) {
            return amount;
        }

        // Example: 10 incoming becomes a target of 2, and max(10, 2) = 10 is the search's last
        // argument.
        float desiredFinalDamage = amount * DAMAGE_TAKEN_MULTIPLIER;
        return HeritageDamageSystem.findRawAmountForFinalDamage(this, source, desiredFinalDamage,
                Math.max(amount, desiredFinalDamage));
    }

    public static boolean isNight(class_5425 world) {
        // Example: the time is taken modulo 24000, so 37000 maps to 13000 and counts as night.
        // Both ends of the window are inclusive, so 23000 is night and 23001 is not, and a
        // negative time leaves a negative remainder that is never night.
        long timeOfDay = world.method_8401().method_217() % 24000L;
        return timeOfDay >= 13000L && timeOfDay <= 23000L;
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        // Base initialization first, then gear fills only empty slots and the entrance sequence
        // starts.
        class_1315 result = super.method_5943(world, difficulty, spawnReason, entityData);
        this.equipEliteGear();
        this.playEntranceEffects();
        return result;
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        // Re-equipping every tick refills emptied slots and keeps drop chances at zero.
        this.equipEliteGear();

        // Covers mobs that never ran method_5943 or ran it outside a server world.
        if (!this.entranceEffectsPlayed) {
            this.playEntranceEffects();
        }

        // Membership is reasserted each tick until the countdown hits 0, when it is cleared on
        // that same tick.
        if (this.purpleGlowTicks > 0) {
            this.applyPurpleGlowTeam(world);
            this.purpleGlowTicks--;

            if (this.purpleGlowTicks <= 0) {
                this.clearPurpleGlowTeam();
            }
        }
    }

    // Reflects the health actually lost back to an attacking player, keeping their velocity unchanged.
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Non-positive hits skip the measurement and cannot trigger retaliation.
        if (amount <= 0.0F) {
            return super.method_64397(world, source, amount);
        }

        // Absorption is counted with health, so damage soaked by absorption is reflected too.
        float effectiveHealthBefore = this.method_6032() + this.method_6067();
        boolean damaged = super.method_64397(world, source, amount);
        float effectiveHealthAfter = this.method_6032() + this.method_6067();

        // Reflection happens only when the hit registered and the source's attacker is a
        // class_3222.
        if (damaged && source != null && source.method_5529() instanceof class_3222 player) {
            // Example: a 10-point hit lowered to 2 takes effective health from 40 to 38, so 2 is
            // reflected, not 10; the clamp stops a gain from reflecting a negative amount.
            float actuallyReceived = Math.max(0.0F, effectiveHealthBefore - effectiveHealthAfter);

            if (actuallyReceived > 0.0F && player.method_5805()) {
                // Velocity is saved before the reflected hit so its knockback can be undone
                // afterwards.
                class_243 velocityBeforeRetaliation = player.method_18798();
                boolean retaliationApplied = MCCompat.damage(player, this.retaliationDamageSource(world), actuallyReceived);
                // Restored only if the hit landed and the player survived, then flagged through
                // MCCompat.markVelocityDirty.
                if (retaliationApplied && player.method_5805()) {
                    player.method_18799(velocityBeforeRetaliation);
                    MCCompat.markVelocityDirty(player);
                }
            }
        }

        return damaged;
    }

    protected void method_16077(class_3218 world, class_1282 damageSource, boolean causedByPlayer) {
        // Elite gear is never dropped; the bonus loot comes from method_6078.
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        // Leaves the team before the superclass death handling.
        this.clearPurpleGlowTeam();
        super.method_6078(damageSource);

        // Server only, and at most once per mob thanks to the saved flag.
        if (this.method_73183().method_8608() || this.bonusLootDropped) {
            return;
        }

        // Set before dropping: 2 player heads, 1 elite head, plus 1 epic head when the roll is
        // below 0.5.
        this.bonusLootDropped = true;
        MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.PLAYER_HEAD, 2));
        MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD, 1));

        if (this.field_5974.method_43057() < EPIC_HEAD_CHANCE) {
            MCCompat.dropStack(this, new class_1799(ModRpgUpgradeItems.EPIC_PLAYER_HEAD, 1));
        }
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        // Tops up the superclass equipment, filling only slots it left empty.
        super.method_5964(random, localDifficulty);
        this.equipEliteGear();
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        // Keys carry an EliteZombie prefix, which keeps them apart from the skeleton's keys.
        view.method_71465("EliteZombiePurpleGlowTicks", this.purpleGlowTicks);
        view.method_71472("EliteZombieEntranceEffectsPlayed", this.entranceEffectsPlayed);
        view.method_71472("EliteZombieBonusLootDropped", this.bonusLootDropped);
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // Clamped to 0..400 so a corrupt or oversized value cannot stretch the countdown; missing
        // keys default to 0 and false.
        this.purpleGlowTicks = class_3532.method_15340(view.method_71424("EliteZombiePurpleGlowTicks", 0), 0, SPAWN_GLOW_TICKS);
        this.entranceEffectsPlayed = view.method_71433("EliteZombieEntranceEffectsPlayed", false);
        this.bonusLootDropped = view.method_71433("EliteZombieBonusLootDropped", false);
        // Runs after the superclass has read saved equipment, filling only empty slots.
        this.equipEliteGear();
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Covers discards and unloads that bypass method_6078; a reloaded mob with countdown left
        // rejoins in method_5958.
        this.clearPurpleGlowTeam();
        super.method_5650(reason);
    }

    private boolean isPhysicalOrMagicDamage(class_1282 source) {
        // Excluding its own retaliation type keeps reflected damage from being scaled.
        if (source == null || isRetaliationDamage(source)) {
            return false;
        }

        return HeritageDamageSystem.isPhysicalDamage(source) || HeritageDamageSystem.isMagicDamage(source);
    }

    private class_1282 retaliationDamageSource(class_3218 world) {
        // Resolves RETALIATION_DAMAGE_TYPE in the world's registry; the source's direct entity and
        // attacker are both this zombie.
        class_6880<class_8110> type = world.method_30349()
                .method_30530(class_7924.field_42534)
                .method_46747(RETALIATION_DAMAGE_TYPE);
        return new class_1282(type, this, this);
    }

    private void equipEliteGear() {
        // All five slots are filled only when empty, so unlike the skeleton's bow, an existing
        // main-hand item is kept.
        this.equipIfMissing(class_1304.field_6169, class_1802.field_22027);
        this.equipIfMissing(class_1304.field_6174, class_1802.field_22028);
        this.equipIfMissing(class_1304.field_6172, class_1802.field_22029);
        this.equipIfMissing(class_1304.field_6166, class_1802.field_22030);
        this.equipIfMissing(class_1304.field_6173, class_1802.field_22022);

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

    private void playEntranceEffects() {
        // Off the server the flag stays false, so method_5958 retries the sequence.
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        // Set first so the sequence runs once; the status effect and team countdown both last
        // SPAWN_GLOW_TICKS.
        this.entranceEffectsPlayed = true;
        this.purpleGlowTicks = SPAWN_GLOW_TICKS;
        this.applyPurpleGlowTeam(serverWorld);
        this.method_6092(new class_1293(class_1294.field_5912, SPAWN_GLOW_TICKS, 0, false, false));
        this.spawnCosmeticLightning(serverWorld);
    }

    private void spawnCosmeticLightning(class_3218 world) {
        class_1538 bolt = class_1299.field_6112.method_5883(world, class_3730.field_16471);
        // A null bolt is skipped without undoing the rest of the entrance.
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
        // Found by name and created on first use, so display name, colour and flags are set only
        // once.
        class_268 team = scoreboard.method_1153(PURPLE_GLOW_TEAM_NAME);

        if (team == null) {
            team = scoreboard.method_1171(PURPLE_GLOW_TEAM_NAME);
            team.method_1137(class_2561.method_43470("Heritage Elite Purple Glow"));
            team.method_1141(class_124.field_1076);
            team.method_1135(true);
            team.method_1143(false);
        }

        scoreboard.method_1172(this.method_5845(), team);
    }

    private void clearPurpleGlowTeam() {
        if (!(this.method_73183() instanceof class_3218 serverWorld)) {
            return;
        }

        class_269 scoreboard = serverWorld.method_14170();
        class_268 team = scoreboard.method_1153(PURPLE_GLOW_TEAM_NAME);

        // Removes the entry only when this zombie is on the purple team, keeping any other team
        // assignment.
        if (team != null && scoreboard.method_1164(this.method_5845()) == team) {
            scoreboard.method_1157(this.method_5845(), team);
        }
    }
}
