/*
 * Runs each ancient trident wave as a task advanced once per server tick. Every tick the wave
 * moves one block further along the player's look direction, places temporary ancient water into
 * air along a row across that direction, and marks living entities standing in that row; marked
 * entities are damaged, given Tide and pushed on the following tick. A UUID set keeps each entity
 * from being caught twice by one wave, and the task ends when the player is gone or the wave
 * passes its range.
 */
package heritage.weapon.TridentLikeWeapon;

import heritage.ModBlocks;
import heritage.ModEffects;
import heritage.TempBlockScheduler;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class AncientWaveScheduler {

    private static final List<WaveTask> TASKS = new ArrayList<>();

    private AncientWaveScheduler() {
    }

    public static void startWave(
            class_3222 player,
            class_243 forward,
            class_243 right,
            int yLevel,
            int lifetimeTicks,
            double range,
            double halfWidth,
            double extraPush,
            double damageMultiplier
    ) {
        TASKS.add(new WaveTask(player, forward, right, yLevel, lifetimeTicks, range, halfWidth, extraPush, damageMultiplier));
    }

    public static void tick(MinecraftServer server) {
        Iterator<WaveTask> it = TASKS.iterator();
        while (it.hasNext()) {
            WaveTask task = it.next();
            if (!task.tick()) {
				it.remove();
			}
        }
    }
    
    /**
     * The world is fixed at start; the player is looked up again by UUID on every tick.
     */
    private static final class WaveTask {
        final UUID playerId;
        final class_3218 world;

        final class_243 forward;
        final class_243 right;
        final int y;
        final int lifetime;
        final int maxDist;
        final double halfWidth;
        final double extraPush;
        final double damageMultiplier;
        /**
         * Counts damaged non-allied targets across the whole wave and is passed to
         * WeaponAbilityDamage.melee as the target index, so each later target gets the next
         * number.
         */
        int damagedTargetIndex = 0;
        /**
         * Blocks the wave has travelled ahead of the player; starts at 0 and rises by one per
         * tick.
         */
        int dist = 0;

        final Set<UUID> hit = new HashSet<>();
        // Im vorigen Tick erfasste Ziele; sie werden erst im nächsten Tick getroffen und weggestoßen.
        final List<class_1309> pendingTargets = new ArrayList<>();

        WaveTask(
                class_3222 player,
                class_243 forward,
                class_243 right,
                int yLevel,
                int lifetimeTicks,
                double range,
                double halfWidth,
                double extraPush,
                double damageMultiplier
        ) {
            this.playerId = player.method_5667();
            this.world = MCCompat.serverWorld(player);
            this.forward = forward.method_1029();
            this.right = right.method_1029();
            this.y = yLevel;
            this.lifetime = lifetimeTicks;
            // Range is floored to whole steps: 7.0 gives 7 rows.
            this.maxDist = (int) Math.floor(range);
            this.halfWidth = halfWidth;
            this.extraPush = extraPush;
            this.damageMultiplier = damageMultiplier;
        }

        boolean tick() {
            // A missing player or one failing method_5805 ends the wave at once, and targets still
            // pending are dropped.
            class_3222 player = world.method_8503().method_3760().method_14602(playerId);
            if (player == null || !player.method_5805()) {
				return false;
			}

            class_6880<class_1291> tideEntry = ModEffects.TIDE;

            // Pending targets are handled before the distance check, so targets found on the last
            // row still get hit on the tick that ends the task.
            if (!pendingTargets.isEmpty()) {
                class_243 playerPos = MCCompat.pos(player);
                double maxForward = maxDist + extraPush;

                for (class_1309 entity : pendingTargets) {
                    // Targets that have died or moved to another world since being marked are
                    // skipped.
                    if (!entity.method_5805() || entity.method_73183() != world) {
						continue;
					}

                    // Allies take no damage and no Tide but are still pushed below.
                    boolean allied = FriendlyFireUtil.isProtected(player, entity);
                    if (!allied) {
                        float damage = WeaponAbilityDamage.melee(
                                player,
                                entity,
                                player.method_6047(),
                                (float) damageMultiplier,
                                damagedTargetIndex,
                                true
                        );
                        damagedTargetIndex++;
                        if (damage > 0f) {
                            float finalDamage = damage;
                            WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                                    MCCompat.damage(entity, world.method_48963().method_48831(), finalDamage)
                            );
                        }
                        entity.method_37222(new class_1293(tideEntry, 60, 0, false, false, true), player);
                    }

                    // Je weiter vorne das Ziel steht, desto schwächer der Stoß (max. 3.0).
                    class_243 rel = MCCompat.pos(entity).method_1020(playerPos);
                    // Worked trace with range 7 and push 2: maxForward is 9; a target 1 block
                    // ahead gets 0.9 + 8 * 0.22 = 2.66, one 7 blocks ahead gets 0.9 + 2 * 0.22 =
                    // 1.34.
                    double forwardDist = rel.method_1026(forward);
                    double remaining = Math.max(0.0, maxForward - forwardDist);
                    double push = 0.9 + remaining * 0.22;
                    push = Math.min(push, 3.0);

                    // The push only follows the forward x and z parts with a fixed upward 0.2, so
                    // looking up or down weakens it horizontally.
                    entity.method_5762(forward.field_1352 * push, 0.2, forward.field_1350 * push);
                    MCCompat.markVelocityDirty(entity);
                }

                // Clearing here means each marked target is handled on exactly one tick.
                pendingTargets.clear();
            }

            dist++;
            // With maxDist 7 the rows are laid at distances 1 to 7, and the eighth call ends the
            // task.
            if (dist > maxDist) {
				return false;
			}

            // Wasserreihe quer zur Blickrichtung auf der aktuellen Distanz setzen.
            class_243 center = MCCompat.pos(player).method_1019(forward.method_1021(dist));
            // Casting halfWidth 2.0 to int gives sides -2 to 2, five blocks per row.
            for (int side = (int) -halfWidth; side <= (int) halfWidth; side++) {
                class_243 offset = right.method_1021(side);
                class_2338 pos = class_2338.method_49637(center.field_1352 + offset.field_1352, y, center.field_1350 + offset.field_1350);

                // Positions that fail the method_22340 check get no block.
                if (!world.method_22340(pos)) {
					continue;
				}
                class_2680 old = world.method_8320(pos);
                // Only air is replaced; TempBlockScheduler puts the old state back after the
                // lifetime (30 ticks from the trident).
                if (old.method_26215()) {
                    world.method_8652(pos, ModBlocks.ANCIENT_WATER.method_9564(), 3);
                    TempBlockScheduler.scheduleRestore(world, pos, old, lifetime);
                }
            }

            // A box reaching maxDist plus the push distance sideways and 3 blocks up and down is
            // searched, then narrowed to the current row below.
            class_238 searchBox = player.method_5829().method_1009(maxDist + extraPush, 3.0, maxDist + extraPush);
            List<class_1309> targets = world.method_8390(class_1309.class, searchBox, candidate -> candidate.method_5805() && candidate != player);

            class_243 playerPos = MCCompat.pos(player);
            for (class_1309 entity : targets) {
                UUID id = entity.method_5667();
                if (hit.contains(id)) {
					continue;
				}

                class_243 rel = MCCompat.pos(entity).method_1020(playerPos);
                double forwardDist = rel.method_1026(forward);

                // Each row takes targets within 0.6 of the current distance, for example 2.4 to
                // 3.6 at distance 3; neighbouring bands overlap by 0.2, and the hit set stops a
                // double catch.
                if (forwardDist < dist - 0.6 || forwardDist > dist + 0.6) {
					continue;
				}
                double sideDist = rel.method_1026(right);
                // The sideways test uses the unrounded halfWidth, so an entity exactly 2.0 to the
                // side still counts.
                if (Math.abs(sideDist) > halfWidth) {
					continue;
				}

                // Marking happens now, but damage and push wait for the next tick.
                hit.add(id);
                pendingTargets.add(entity);
            }

            return true;
        }
    }
}
