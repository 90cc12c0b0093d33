/*
 * Runs the Phoenix bow's active skill on the server. tryActivate checks the held bow and the
 * cooldowns, queues a Task with a start point and a hover point five blocks up and two blocks
 * behind the player, and starts a 300-tick cooldown keyed by player UUID. tick is called with the
 * server and, on each call, draws a ground outline of the cone, lifts the player with gravity off
 * and holds them at the hover point. On task tick 20 it fires doSectorHit once, which hits living
 * entities passing FriendlyFireUtil.canDamage inside an 80° horizontal cone up to 9 blocks and
 * applies Burn, or turns existing Burn into Cleansing Flame. Tasks and cooldown end ticks sit in
 * static collections shared by all players, and onDisconnect and the server-stop hook clear them.
 */
package heritage.weapon.PhoenixBow;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.YourMod;
import heritage.combat.WeaponAbilityDamage;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class PhoenixBowAbility {
	
	private PhoenixBowAbility() {}

    // Timing
    private static final int COOLDOWN_TICKS          = 300; // 15s
    private static final int ASCEND_TICKS            = 6;   // rise to +5 over 0.3s
    private static final int HOVER_TICKS             = 14;  // hover ~0.7s (fires at tick 20)
    private static final int HIT_DELAY_TICKS         = 20;  // wait before firing (1s)
    private static final int SECTOR_DRAW_TICKS       = 20;  // particles are drawn until the hit tick
    private static final int HOVER_AFTER_HIT_TICKS   = 20;  // 1 second after the shot
    private static final int TOTAL_TASK_TICKS        = 21;  // allow hit tick (index 20) before descending
    // Debuffs
    private static final int DURATION_4S             = 80;
    /**
     * Full-draw bow damage before enchantment and Strength/Weakness adjustments;
     * computeFullPullDamage starts from this value.
     */
    private static final float BASE_BOW_DAMAGE_FULL = 12.5f;
    /**
     * Multiplier handed to WeaponAbilityDamage.ranged together with the full-draw damage for each
     * cone hit.
     */
    private static final float PHYS_PERCENT          = 1.15f; // 115% physical

    /**
     * Per-second fraction of full-draw damage passed to PhoenixDots.applyBurn; with full 12.5 the
     * figure passed means 12.5 × 0.08 = 1.0.
     */
    private static final float BURN_PERCENT_PER_SEC        = 0.08f; // 8%
    private static final float CLEANSING_PERCENT_PER_SEC   = 0.30f; // 30%

    // Motion & radius
    private static final double ASCEND_BLOCKS = 5.0;   // rise height
    private static final double BACK_ASCEND_BLOCKS = 2.0;
    private static final double RANGE         = 9.0;   // 9 blocks ahead
    private static final double HALF_ANGLE_DEG = 40.0; // 80° total cone
    /**
     * cos 40° ≈ 0.766. A target 20° off the look direction (cos ≈ 0.94) passes isInConeHorizontal,
     * and one 50° off (cos ≈ 0.64) fails.
     */
    private static final double COS_LIMIT = Math.cos(Math.toRadians(HALF_ANGLE_DEG));

    // Cooldowns
    private static final Map<UUID, Long> COOLDOWN_END = new HashMap<>();

    static {
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> COOLDOWN_END.clear());
    }

    /**
     * True while the stored end tick is later than tick; a player with no entry is never on
     * cooldown.
     */
    private static boolean isOnCooldown(class_3222 p, long tick) {
        Long end = COOLDOWN_END.get(p.method_5667());
        return end != null && end > tick;
    }

    /**
     * Never negative: end 1300 at tick 1200 gives 100, and an expired or missing entry gives 0.
     */
    public static int getRemainingTicks(class_3222 p, long tick) {
        Long end = COOLDOWN_END.get(p.method_5667());
        if (end == null) return 0;
        long rem = end - tick;
        return (int)Math.max(0, rem);
    }

    /**
     * The end tick counts from activation, so the 21-tick flight runs inside the 300-tick
     * cooldown.
     */
    private static void startCooldown(class_3222 p, long tick) {
        COOLDOWN_END.put(p.method_5667(), tick + COOLDOWN_TICKS);
    }

    // Task tracking
    private static final List<Task> TASKS = new ArrayList<>();
    /**
     * One active cast. ticks counts the tick calls processed so far and selects the phase, and
     * hitDone keeps the cone hit to a single firing. Both positions are fixed at activation, so
     * moving the mouse or body later does not shift the flight path.
     */
    private static final class Task {
        final UUID playerId;
        final class_1799 bowStack;
        final class_243 startPos;
        final class_243 hoverPos;
        int ticks;
        boolean hitDone;
        Task(UUID id, class_1799 bow, class_243 start, class_243 hover) {
            this.playerId = id;
            // A null bow becomes the empty stack, which doSectorHit answers by using the item
            // currently held.
            this.bowStack = bow == null ? class_1799.field_8037 : bow.method_7972();
            this.startPos = start;
            this.hoverPos = hover;
        }
    }

    // Entry point
    public static void doStrike(class_3222 sp) { tryActivate(sp); }

    /**
     * Every early return leaves no task and no cooldown, so a refused attempt costs nothing. The
     * task is queued and the cooldown started only after all checks pass.
     */
    public static void tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.PHOENIX_BOW)) return;
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return;
        
        MinecraftServer server = MCCompat.server(player);
        if (server == null) return;
        long now = server.method_3780();
        if (isOnCooldown(player, now)) return;

        class_243 startPos = MCCompat.pos(player);
        class_243 look = player.method_5828(1.0f);
        // Horizontal opposite of the look direction. Looking straight up or down leaves it near
        // zero length, so the player then rises straight up instead of normalizing a zero vector.
        class_243 back = new class_243(-look.field_1352, 0.0D, -look.field_1350);
        if (back.method_1027() > 1.0e-6) {
            back = back.method_1029().method_1021(BACK_ASCEND_BLOCKS);
        } else {
            back = class_243.field_1353;
        }
        // Example: looking along +Z gives back (0, 0, -2), so the hover point is start + (0, 5,
        // -2).
        class_243 hoverPos = startPos.method_1031(back.field_1352, ASCEND_BLOCKS, back.field_1350);

        TASKS.add(new Task(player.method_5667(), player.method_6047(), startPos, hoverPos));
        OneTalentBonuses.onSkillUsed(player);
        startCooldown(player, now);

        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                MCCompat.sound(class_3417.field_14970), class_3419.field_15248, 0.8f, 1.15f);
    }
    
    /**
     * Progress is clamped to [0, 1], so values outside that range stop at the end points.
     */
    private static class_243 interpolate(class_243 from, class_243 to, double t) {
        double clamped = Math.max(0.0, Math.min(1.0, t));
        return from.method_1019(to.method_1020(from).method_1021(clamped));
    }

    /**
     * Gravity goes off first so the player is not pulled down between ticks. Velocity is zeroed
     * and marked through MCCompat so the client does not keep drifting from the set position, and
     * fall distance is reset on every move.
     */
    private static void movePlayerTo(class_3222 player, class_243 target) {
        player.method_5875(true);
        player.method_5859(target.field_1352, target.field_1351, target.field_1350);
        player.method_18800(0.0, 0.0, 0.0);
        MCCompat.markVelocityDirty(player);
        player.field_6017 = 0.0D; // avoid fall damage
    }
    
    /** A player leaving mid-ascent gets gravity back before being saved. */
    public static void onDisconnect(class_3222 player) {
        // Gravity is restored only when a task for this player was actually removed.
        if (TASKS.removeIf(t -> t.playerId.equals(player.method_5667()))) player.method_5875(false);
    }

    // Tick loop
    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;

        // An explicit iterator lets finished or orphaned tasks be removed inside the loop without
        // a ConcurrentModificationException.
        Iterator<Task> it = TASKS.iterator();
        while (it.hasNext()) {
            Task task = it.next();
            class_3222 player = server.method_3760().method_14602(task.playerId);
            // A player who is offline or dead ends the task; gravity is reset only if the player
            // object still exists.
            if (player == null || !player.method_5805()) {
                if (player != null) player.method_5875(false);
                it.remove();
                continue;
            }

            // The particles and the hit need a server world, so any other world ends the cast with
            // gravity restored.
            if (!(player.method_51469() instanceof class_3218 world)) {
                player.method_5875(false);
                it.remove();
                continue;
            }

            // The outline is redrawn on task ticks 0–19 from the player's current look, so turning
            // while hovering turns the cone that will be hit.
            if (task.ticks < SECTOR_DRAW_TICKS) {
                class_243 eye = MCCompat.pos(player).method_1031(0.0, player.method_17682() * 0.5D, 0.0);
                class_243 look = player.method_5828(1.0f).method_1029();
                spawnSectorParticles(world, eye, look);
            }

            if (task.ticks < ASCEND_TICKS) {
                // Progress is (t+1)/6: tick 0 moves the player 1/6 of the way, and tick 5 reaches
                // the hover point exactly.
                double progress = (task.ticks + 1.0D) / (double) ASCEND_TICKS;
                movePlayerTo(player, interpolate(task.startPos, task.hoverPos, progress));
            } else if (task.ticks < HIT_DELAY_TICKS) {
                movePlayerTo(player, task.hoverPos);
            } else if (task.ticks == HIT_DELAY_TICKS) {
                movePlayerTo(player, task.hoverPos);
                if (!task.hitDone) {
                    doSectorHit(world, player, task.bowStack);
                    task.hitDone = true;
                }
                player.method_5875(false);
            } else {
                player.method_5875(false);
                it.remove();
                continue;
            }

            // Only tasks kept this round reach the increment; removed ones skip it with continue.
            task.ticks++;
        }
    }

    /**
     * The bow stored at activation is used unless it is empty or not the Phoenix bow; in that case
     * the stack held now supplies the damage.
     */
    private static void doSectorHit(class_3218 world, class_3222 player, class_1799 bow) {
        if (bow == null || bow.method_7960() || !bow.method_31574(ModItems.PHOENIX_BOW)) {
            bow = player.method_6047();
        }

        float full = computeFullPullDamage(world, bow, player);
        
        // Applies Burn to target, or converts Burn to Cleansing Flame if they already have Burn.
        class_6880<class_1291> BURN = ModEffects.PHOENIX_BURN;
        class_6880<class_1291> CLEANSING = ModEffects.CLEANSING_FLAME;

        class_243 eye = MCCompat.pos(player).method_1031(0.0, player.method_17682() * 0.5D, 0.0);
        class_243 look = player.method_5828(1.0f).method_1029();
        // Candidate box is the player's bounding box grown 9 blocks horizontally and 6 vertically.
        // The cone test ignores height, so this box alone bounds targets vertically.
        class_238 box = player.method_5829().method_1009(RANGE, 6, RANGE);
        List<class_1309> targets = world.method_8390(class_1309.class, box,
                candidate -> candidate.method_5805() && FriendlyFireUtil.canDamage(player, candidate));

        List<class_1309> hitTargets = new ArrayList<>();
        for (class_1309 e : targets) {
            class_243 tp = MCCompat.pos(e);
            if (!isInConeHorizontal(eye, look, tp, RANGE)) continue;
            hitTargets.add(e);
        }

        // Falloff index is the number of other targets hit at the same time: one target gives 0
        // and three give 2.
        int simultaneousFalloffIndex = Math.max(0, hitTargets.size() - 1);

        for (class_1309 e : hitTargets) {
            float physDmg = WeaponAbilityDamage.ranged(player, e, full, PHYS_PERCENT,
                    simultaneousFalloffIndex, true);
            // Damage is dealt only when positive, and it runs inside
            // WeaponMeleePassiveHooks.weaponPassivesSuppressed.
            if (physDmg > 0.0f) {
                float finalDamage = physDmg;
                WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                        MCCompat.damage(e, world.method_48963().method_48802(player), finalDamage));
            }

            final boolean hasBurn = e.method_6059(BURN);
            
            // Target already burning: Burn is removed both as an effect and in PhoenixDots, and
            // old Cleansing state is cleared. Cleansing Flame is then applied for 80 ticks at 0.30
            // of full per second, e.g. 3.75 passed for full 12.5.
            if (hasBurn) {
                e.method_6016(BURN);
                PhoenixDots.clearBurn(e);
                
                PhoenixDots.clearCleansing(e);
                e.method_37222(new class_1293(CLEANSING, DURATION_4S, 0, false, true, true), player);
                PhoenixDots.applyCleansing(world, e, player, full, DURATION_4S, CLEANSING_PERCENT_PER_SEC);
            } else {
                // Otherwise any Cleansing and Burn state is reset, and a fresh 80-tick Burn is
                // applied at 0.08 of full per second.
                PhoenixDots.clearCleansing(e);
                PhoenixDots.clearBurn(e);
                e.method_37222(new class_1293(BURN, DURATION_4S, 0, false, true, true), player);
                PhoenixDots.applyBurn(world, e, player, full, DURATION_4S, BURN_PERCENT_PER_SEC);
            }
        }

        // The hit sound plays only when at least one target was struck.
        if (!hitTargets.isEmpty()) {
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 0.9f, 1.0f);
        }
    }

    private static boolean isOwnedBy(class_3222 player, class_1309 entity) {
        return FriendlyFireUtil.isProtected(player, entity);
    }

    /**
     * Both vectors are flattened to the XZ plane, so height never matters. A target within 1e-6
     * horizontally, one beyond range, or a look with no horizontal part all fail.
     */
    private static boolean isInConeHorizontal(class_243 eye, class_243 look, class_243 target, double range) {
        class_243 rel = target.method_1020(eye);
        class_243 relH = new class_243(rel.field_1352, 0.0, rel.field_1350);
        double dist = relH.method_1033();
        if (dist <= 1.0e-6 || dist > range) return false;

        class_243 lookH = new class_243(look.field_1352, 0.0, look.field_1350);
        if (lookH.method_1027() <= 1.0e-9) return false;
        lookH = lookH.method_1029();

        // Example with look (0, 0, 1): offset (3, y, 4) has distance 5 and direction (0.6, 0.8),
        // and cosine 0.8 ≥ 0.766 is a hit. Offset (4, y, 3) gives 0.6, a miss.
        class_243 dirH = relH.method_1021(1.0 / dist);
        double cos = lookH.method_1026(dirH);
        return cos >= COS_LIMIT;
    }

    // Particles
    private static void spawnSectorParticles(class_3218 world, class_243 eye, class_243 look) {
        // Samples 8 rings at 9/8, 18/8 … 9 blocks, each with 25 angles across ±40° of the look
        // yaw, for 200 columns per call. Each column scans from 3 blocks above to 6 below the
        // eye's block height and gets one particle on the first non-air block it finds, or none if
        // it finds only air.
        double radius = RANGE;
        double half = Math.toRadians(HALF_ANGLE_DEG);
        int stepsAngle = 24;
        int stepsRad = 8;

        // atan2(z, x) matches the cos/sin placement below, so an angle offset of 0 points straight
        // along the look.
        double baseYaw = Math.atan2(look.field_1350, look.field_1352);

        for (int r = 1; r <= stepsRad; r++) {
            double dist = radius * ((double) r / stepsRad);
            for (int i = 0; i <= stepsAngle; i++) {
                double t = (double) i / stepsAngle;
                double ang = baseYaw - half + (2.0 * half) * t;

                double x = eye.field_1352 + Math.cos(ang) * dist;
                double z = eye.field_1350 + Math.sin(ang) * dist;

                int blockX = (int) Math.floor(x);
                int blockZ = (int) Math.floor(z);

                // Scan downwards for the first solid block to place a particle on
                for (int yOffset = 3; yOffset >= -6; yOffset--) {
                    int blockY = (int) Math.floor(eye.field_1351) + yOffset;
                    class_2338 pos = new class_2338(blockX, blockY, blockZ);

                    if (world.method_8320(pos).method_26215()) continue;

                    double px = blockX + 0.5;
                    // The particle sits at the block's horizontal center, just above its top face.
                    double py = blockY + 1.02;
                    double pz = blockZ + 0.5;

                    world.method_65096(class_2398.field_11207,
                            px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                    break;
                }
            }
        }
    }

    // Damage
    private static float computeFullPullDamage(class_3218 world, class_1799 bow, class_1657 shooter) {
        float dmg = BASE_BOW_DAMAGE_FULL;
        dmg = HeritageEnchantmentEffects.applyModRangedPower(bow, dmg);
        class_1293 strength = shooter.method_6112(class_1294.field_5910);
        if (strength != null) dmg += 3.0f * (strength.method_5578() + 1);
        class_1293 weakness = shooter.method_6112(class_1294.field_5911);
        if (weakness != null) dmg -= 4.0f * (weakness.method_5578() + 1);
        return Math.max(0.0f, dmg);
    }

    private static int getEnchantLevel(class_3218 world, class_1799 stack, class_5321<class_1887> key) {
    	Optional<class_6880.class_6883<class_1887>> opt = world.method_30349().method_30530(class_7924.field_41265).method_46746(key);
    	if (opt.isEmpty()) return 0;
    	return class_1890.method_8225(opt.get(), stack);
    }
}
