/*
 * Tracks two damage-over-time effects on living entities, burn and cleansing, in two concurrent
 * maps keyed by the target's UUID, so applying the same kind again to a target replaces its
 * running entry. Each entry remembers the world key and numeric entity id used to find the target
 * again, and the owner's UUID. tick walks both maps once per server tick: it drops entries whose
 * world or target is gone, deals magic damage on every 20th tick, spawns particles that differ by
 * kind on every tick, and removes entries once their remaining ticks run out.
 */
package heritage.weapon.PhoenixBow;

import heritage.combat.WeaponAbilityDamage;
import heritage.rpg.DebuffAttributeUtil;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class PhoenixDots {
	
	private PhoenixDots() {
	}
	
	/**
	 * tickCounter counts from 0 up to 20 between hits; remainingTicks counts the whole lifetime
	 * down to 0.
	 */
	private static final class Dot {
		final class_5321<class_1937> worldKey;
		final int entityId;
		final UUID ownerUuid;
		int remainingTicks;
		float damagePerSecond;
		float rangedBaseDamage;
		float percentPerSecond;
		int tickCounter;
		boolean cleansing;
		
		Dot(class_5321<class_1937> worldKey, int entityId, UUID ownerUuid) {
			this.worldKey = worldKey;
			this.entityId = entityId;
			this.ownerUuid = ownerUuid;
		}
	}
	
	/**
	 * Burn and cleansing live in separate maps, so one target can carry both at once and each runs
	 * its own timer.
	 */
	private static final Map<UUID, Dot> BURN = new ConcurrentHashMap<>();
	
	private static final Map<UUID, Dot> CLEANSING = new ConcurrentHashMap<>();
	
	/** Prüft, ob ein Entity einen Brand-Effekt hat. */
	public static boolean hasBurn(class_1309 e) {
		return BURN.containsKey(e.method_5667());
	}
	
	/** Entfernt einen aktiven Brand-Effekt von einem Entity. */
	public static void clearBurn(class_1309 e) {
		BURN.remove(e.method_5667());
	}
	
	/** Prüft, ob ein Entity einen Cleansing-Effekt hat. */
	public static boolean hasCleansing(class_1309 e) {
		return CLEANSING.containsKey(e.method_5667());
	}
	
	/** Entfernt einen aktiven Cleansing-Effekt von einem Entity. */
	public static void clearCleansing(class_1309 e) {
		CLEANSING.remove(e.method_5667());
	}
	
	/** Registriert einen Brand-Effekt für ein Entity. */
	public static void applyBurn(class_3218 world, class_1309 e, float fullBowDamage, int durationTicks, float percentPerSecond) {
		applyBurn(world, e, null, fullBowDamage, durationTicks, percentPerSecond);
	}
	
	/** Registriert einen Brand-Effekt für ein Entity. */
	public static void applyBurn(class_3218 world, class_1309 e, class_1309 owner, float fullBowDamage, int durationTicks, float percentPerSecond) {
		UUID ownerUuid = owner != null ? owner.method_5667() : null;
		Dot dot = new Dot(world.method_27983(), e.method_5628(), ownerUuid);
		// With an owner the duration goes through DebuffAttributeUtil.scaleDurationTicks; without
		// one it is only clamped to at least 1 tick.
		dot.remainingTicks = owner != null
			? DebuffAttributeUtil.scaleDurationTicks(owner, e, durationTicks)
			: Math.max(1, durationTicks);
		// Negative inputs are clamped to zero; a zero product still keeps the entry alive for its
		// particles but skips damage.
		dot.rangedBaseDamage = Math.max(0.0F, fullBowDamage);
		dot.percentPerSecond = Math.max(0.0F, percentPerSecond);
		dot.damagePerSecond = dot.rangedBaseDamage * dot.percentPerSecond;
		dot.tickCounter = 0;
		dot.cleansing = false;
		
		BURN.put(e.method_5667(), dot);
	}
	
	/** Registriert einen Cleansing-Effekt für ein Entity. */
	public static void applyCleansing(class_3218 world, class_1309 e, float fullBowDamage, int durationTicks, float percentPerSecond) {
		applyCleansing(world, e, null, fullBowDamage, durationTicks, percentPerSecond);
	}
	
	/** Registriert einen Cleansing-Effekt für ein Entity. */
	public static void applyCleansing(class_3218 world, class_1309 e, class_1309 owner, float fullBowDamage, int durationTicks, float percentPerSecond) {
		UUID ownerUuid = owner != null ? owner.method_5667() : null;
		Dot dot = new Dot(world.method_27983(), e.method_5628(), ownerUuid);
		dot.remainingTicks = owner != null
			? DebuffAttributeUtil.scaleDurationTicks(owner, e, durationTicks)
			: Math.max(1, durationTicks);
		dot.rangedBaseDamage = Math.max(0.0F, fullBowDamage);
		dot.percentPerSecond = Math.max(0.0F, percentPerSecond);
		dot.damagePerSecond = dot.rangedBaseDamage * dot.percentPerSecond;
		dot.tickCounter = 0;
		// Same setup as applyBurn; only the flag and the target map differ.
		dot.cleansing = true;
		
		CLEANSING.put(e.method_5667(), dot);
	}
	
	/** Verarbeitet alle aktiven Brand- und Cleansing-Effekte einmal pro Tick. */
	public static void tick(MinecraftServer server) {
		tickMap(server, BURN, false);
		tickMap(server, CLEANSING, true);
	}
	
	private static void tickMap(MinecraftServer server, Map<UUID, Dot> map, boolean cleansing) {
		Iterator<Map.Entry<UUID, Dot>> it = map.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<UUID, Dot> entry = it.next();
			Dot dot = entry.getValue();
			
			// An entry whose world can no longer be found is dropped at once.
			class_3218 world = server.method_3847(dot.worldKey);
			if (world == null) {
				it.remove();
				continue;
			}
			
			// The target is looked up by numeric entity id in the stored world; a missing,
			// non-living or method_5805-failing entity ends the entry.
			class_1297 entity = world.method_8469(dot.entityId);
			if (!(entity instanceof class_1309 target) || !target.method_5805()) {
				it.remove();
				continue;
			}
			
			// The counter rises before the remaining ticks fall, so a 60-tick entry deals damage
			// on calls 20, 40 and 60 and is removed after the third hit.
			dot.tickCounter++;
			if (dot.tickCounter >= 20) {
				dot.tickCounter = 0;
				if (dot.damagePerSecond > 0F) {
					class_1282 magic = world.method_48963().method_48831();
					float finalDamage = dot.damagePerSecond;
					// If the owner is an online player, damage is recomputed each hit through
					// WeaponAbilityDamage.ranged from the stored base and percentage; otherwise
					// the stored product is used as is.
					if (dot.ownerUuid != null) {
						class_3222 ownerPlayer = server.method_3760().method_14602(dot.ownerUuid);
						if (ownerPlayer != null) {
							// Protection ends the entry with no damage dealt on this hit.
							if (FriendlyFireUtil.isProtected(ownerPlayer, target)) {
								it.remove();
								continue;
							}
							finalDamage = WeaponAbilityDamage.ranged(
								ownerPlayer,
								target,
								dot.rangedBaseDamage,
								dot.percentPerSecond,
								0,
								false
							);
						}
					}
					MCCompat.damage(target, magic, finalDamage);
				}
			}
			
			// Particles appear on every tick, whether or not this tick deals damage.
			if (cleansing) {
				world.method_65096(class_2398.field_22246,
					target.method_23317(), target.method_23323(0.5), target.method_23321(),
					2, 0.22, 0.28, 0.22, 0.00);
				world.method_65096(class_2398.field_11207,
					target.method_23317(), target.method_23323(0.6), target.method_23321(),
					1, 0.15, 0.25, 0.15, 0.00);
			} else {
				world.method_65096(class_2398.field_11240,
					target.method_23317(), target.method_23323(0.5), target.method_23321(),
					2, 0.20, 0.26, 0.20, 0.00);
				world.method_65096(class_2398.field_11251,
					target.method_23317(), target.method_23323(0.55), target.method_23321(),
					1, 0.18, 0.18, 0.18, 0.00);
			}
			
			// The countdown comes after the damage step, so the hit on the last tick still lands.
			dot.remainingTicks--;
			if (dot.remainingTicks <= 0) {
				it.remove();
			}
		}
	}
	
}
