/*
 * Runs short burns over time for the Phoenix bow. applyBurn sets the target on fire, works out
 * damage per second from the bow damage and a percentage, and queues a 40-tick task keyed by the
 * target's UUID together with the owner's UUID. tick has to be called once per server tick; it
 * advances every task and drops each one that returns false. A task deals damage on every 20th of
 * its ticks and ends early if the target can't be found, fails the method_5805 check, or is
 * protected from the owner by FriendlyFireUtil.
 */
package heritage.weapon.PhoenixBow;

import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class PhoenixBurnScheduler {
	
	private static final List<BurnTask> TASKS = new ArrayList<>();
	
	private PhoenixBurnScheduler() {
	}
	
	/** Plant einen Brand über die Zeit und setzt das Ziel zusätzlich in Brand. */
	public static void applyBurn(class_3218 world, class_1309 target, Object attackerOrProjectile, float maxBowDamage, float percentPerSecond) {
		// Together with the every-20-ticks damage in BurnTask, 40 ticks gives exactly two hits.
		final int durationTicks = 40;
		// Example: 10 bow damage at 0.25 per second gives 2.5 damage per hit.
		float dps = maxBowDamage * percentPerSecond;
		
		// 40 / 20 passes 2; Math.max keeps the value at least 1 if the duration were ever under 20
		// ticks.
		target.method_5639(Math.max(1, durationTicks / 20));
		UUID ownerUuid = resolveOwnerUuid(attackerOrProjectile);
		
		TASKS.add(new BurnTask(world, target.method_5667(), ownerUuid, durationTicks, dps));
	}
	
	/** Führt alle fälligen Brand-Tasks aus. */
	public static void tick(MinecraftServer server) {
		Iterator<BurnTask> it = TASKS.iterator();
		
		while (it.hasNext()) {
			BurnTask task = it.next();
			boolean active = task.tick();
			
			if (!active) {
				it.remove();
			}
		}
	}
	
	/**
	 * Returns the attacker's UUID if it is a living entity, otherwise the UUID of a projectile's
	 * living owner; with null, BurnTask skips the friendly-fire check.
	 */
	private static UUID resolveOwnerUuid(Object attackerOrProjectile) {
		if (attackerOrProjectile instanceof class_1309 owner) {
			return owner.method_5667();
		}
		
		if (attackerOrProjectile instanceof class_1676 projectile
				&& projectile.method_24921() instanceof class_1309 projectileOwner) {
			return projectileOwner.method_5667();
		}
		
		return null;
	}
	
	private static final class BurnTask {
		final class_3218 world;
		
		final UUID targetId;
		
		final UUID ownerId;
		
		int ticksLeft;
		
		final float damagePerSecond;
		
		BurnTask(class_3218 world, UUID targetId, UUID ownerId, int ticksLeft, float damagePerSecond) {
			this.world = world;
			this.targetId = targetId;
			this.ownerId = ownerId;
			this.ticksLeft = ticksLeft;
			this.damagePerSecond = damagePerSecond;
		}
		
		boolean tick() {
			// The post-decrement tests the old value, so a task made with 40 runs 40 active calls
			// and ends on the 41st.
			if (ticksLeft-- <= 0) {
				return false;
			}
			
			class_1297 targetEntity = world.method_66347(targetId);
			if (!(targetEntity instanceof class_1309 target)) {
				return false;
			}
			
			if (!target.method_5805()) {
				return false;
			}
			
			class_1297 ownerEntity = ownerId == null ? null : world.method_66347(ownerId);
			// An owner that is missing or not loaded in this world means no protection check; a
			// protected target ends the whole task, not just one hit.
			if (ownerEntity instanceof class_1309 owner && FriendlyFireUtil.isProtected(owner, target)) {
				return false;
			}
			
			// Trace from 40: the call that leaves 20 and the call that leaves 0 both deal damage;
			// a damage value of zero keeps the task running without hitting.
			if (ticksLeft % 20 == 0 && damagePerSecond > 0) {
				MCCompat.damage(target, world.method_48963().method_48813(), damagePerSecond);
			}
			
			return true;
		}
	}
}
