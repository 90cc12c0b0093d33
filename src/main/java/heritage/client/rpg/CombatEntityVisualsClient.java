/*
 * Each client tick, walks every loaded entity in the client world and spawns particles: trails
 * behind five projectile types and rings around living entities that carry certain ModEffects.
 * Trails add one particle every tick plus an orbiting one on even time values, while auras run
 * only on even values and stack one ring per matching effect. All placement funnels through
 * addRing, addOrbit and add, which hands each particle to MCCompat.addParticle.
 */
package heritage.client.rpg;

import heritage.ModEffects;
import heritage.entity.phoenix.PhoenixFireballEntity;
import heritage.util.MCCompat;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustArrowEntity;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowAbilityProjectileEntity;
import heritage.weapon.spirit_spear.SpiritSpearProjectileEntity;
import heritage.weapon.staff.CrystalBoltEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_6880;

/**
 * Client-only particle cues for RPG combat.
 *
 * <p>Spawns trails behind tracked projectiles and auras around loaded entities that carry
 * RPG status effects, so projectiles and debuffs are easier to read.</p>
 */
@Environment(EnvType.CLIENT)
public final class CombatEntityVisualsClient {

	/**
	 * Guards init so the tick handler is registered with END_CLIENT_TICK only once, however often
	 * init is called.
	 */
	private static boolean initialized = false;

	private CombatEntityVisualsClient() {}

	public static void init() {
		if (initialized) return;
		initialized = true;
		ClientTickEvents.END_CLIENT_TICK.register(CombatEntityVisualsClient::tick);
	}

	private static void tick(class_310 client) {
		// Stops when the client has no world or method_1493 reports true, so nothing is spawned
		// then.
		if (client.field_1687 == null || client.method_1493()) return;
		long time = client.field_1687.method_75260();
		for (class_1297 entity : client.field_1687.method_18112()) {
			// Entities that are null or fail method_5805 are skipped; every other entity may get a
			// trail and, if living, an aura.
			if (entity == null || !entity.method_5805()) continue;
			renderProjectileTrail(client, entity, time);
			if (entity instanceof class_1309 living) {
				renderStatusAura(client, living, time);
			}
		}
	}

	private static void renderProjectileTrail(class_310 client, class_1297 entity, long time) {
		if (!shouldRenderProjectileTrail(entity)) return;
		// Particles start at half the entity's method_17682 height above its position, so the
		// trail follows the projectile's middle.
		class_243 pos = MCCompat.pos(entity).method_1031(0.0D, entity.method_17682() * 0.5D, 0.0D);
		if (entity instanceof CrystalBoltEntity) {
			add(client, class_2398.field_11207, pos, 0.0D, 0.0D, 0.0D);
			// On even time values an extra particle orbits the center, its angle advancing with
			// field_6012 so it circles as the projectile flies.
			if ((time & 1L) == 0L) {
				addOrbit(client, pos, class_2398.field_29644, 0.13D, entity.field_6012 * 0.45F, 0.0D);
			}
			return;
		}
		if (entity instanceof PhoenixFireballEntity) {
			add(client, class_2398.field_11240, pos, 0.0D, 0.0D, 0.0D);
			add(client, class_2398.field_27783, pos.method_1031(0.0D, 0.05D, 0.0D), 0.0D, 0.01D, 0.0D);
			if ((time & 1L) == 0L) {
				addOrbit(client, pos, class_2398.field_11251, 0.12D, entity.field_6012 * 0.35F, 0.0D);
			}
			return;
		}
		if (entity instanceof SpiritSpearProjectileEntity) {
			add(client, class_2398.field_28479, pos, 0.0D, 0.0D, 0.0D);
			if ((time & 1L) == 0L) {
				addOrbit(client, pos, class_2398.field_11208, 0.15D, entity.field_6012 * 0.4F, 0.0D);
			}
			return;
		}
		if (entity instanceof HeavenlyGustArrowEntity || entity instanceof HeavenlyGustCrossbowAbilityProjectileEntity) {
			add(client, class_2398.field_11204, pos, 0.0D, 0.0D, 0.0D);
			if ((time & 1L) == 0L) {
				addOrbit(client, pos, class_2398.field_11203, 0.16D, entity.field_6012 * 0.5F, 0.0D);
			}
		}
	}

	private static boolean shouldRenderProjectileTrail(class_1297 entity) {
		boolean trackedProjectile = entity instanceof CrystalBoltEntity
				|| entity instanceof PhoenixFireballEntity
				|| entity instanceof SpiritSpearProjectileEntity
				|| entity instanceof HeavenlyGustArrowEntity
				|| entity instanceof HeavenlyGustCrossbowAbilityProjectileEntity;
		if (!trackedProjectile) return false;
		// The trail always shows while field_6012 is at most 5; after that, only while method_1027
		// of method_18798 exceeds 0.0004. A projectile failing both checks gets no particles.
		return entity.field_6012 <= 5 || entity.method_18798().method_1027() > 0.0004D;
	}

	private static void renderStatusAura(class_310 client, class_1309 entity, long time) {
		// Auras run on even time values only, halving their particle count compared with the
		// every-tick trails.
		if ((time & 1L) != 0L) return;
		// The center sits at 58% of the method_17682 height but never below 0.45, e.g. a height of
		// 1.8 gives 1.044.
		class_243 center = MCCompat.pos(entity).method_1031(0.0D, Math.max(entity.method_17682() * 0.58D, 0.45D), 0.0D);
		float phase = entity.field_6012 * 0.18F;
		// The radius grows with the method_17681 width, with a 0.22 floor, e.g. width 0.6 gives
		// 0.276; each effect adds its own offset so stacked rings sit at different radii.
		double baseRadius = Math.max(0.22D, entity.method_17681() * 0.46D);

		// Effects are checked independently, so an entity with several of them gets all their
		// rings in the same tick; a negative phase turns a ring the opposite way.
		if (has(entity, ModEffects.ARCHER_MARKED)) {
			addRing(client, center, class_2398.field_11205, baseRadius + 0.10D, phase, 4, 0.0D);
			add(client, class_2398.field_29644, center, 0.0D, 0.0D, 0.0D);
		}
		if (has(entity, ModEffects.EXORCIST_MAGIC_MARK)) {
			addRing(client, center, class_2398.field_22246, baseRadius + 0.08D, -phase * 0.9F, 5, 0.04D);
			add(client, class_2398.field_11249, center.method_1031(0.0D, 0.12D, 0.0D), 0.0D, 0.01D, 0.0D);
		}
		if (has(entity, ModEffects.EXORCIST_FEAR)) {
			addRing(client, center, class_2398.field_22246, baseRadius + 0.18D, phase * 1.2F, 4, 0.08D);
			add(client, class_2398.field_28479, center, 0.0D, 0.0D, 0.0D);
		}
		if (has(entity, ModEffects.SAMURAI_CRITICAL_MARK)) {
			addRing(client, center, class_2398.field_11208, baseRadius + 0.10D, phase * 1.5F, 3, 0.0D);
			add(client, class_2398.field_11205, center.method_1031(0.0D, 0.18D, 0.0D), 0.0D, 0.01D, 0.0D);
		}
		if (has(entity, ModEffects.HEALER_SHADOW)) {
			addRing(client, center, class_2398.field_11249, baseRadius + 0.16D, -phase, 4, -0.03D);
			add(client, class_2398.field_11214, center, 0.0D, 0.02D, 0.0D);
		}
		if (has(entity, ModEffects.HEALER_LIFE_DEBT)) {
			addRing(client, center, class_2398.field_11201, baseRadius + 0.06D, phase, 2, 0.05D);
		}
		if (has(entity, ModEffects.PHOENIX_BURN)) {
			addRing(client, center, class_2398.field_27783, baseRadius + 0.05D, phase, 4, 0.03D);
			add(client, class_2398.field_11240, center.method_1031(0.0D, 0.18D, 0.0D), 0.0D, 0.02D, 0.0D);
		}
		if (has(entity, ModEffects.NECROTIC_STUN)) {
			addRing(client, center, class_2398.field_23114, baseRadius + 0.12D, phase * 0.55F, 4, 0.02D);
			add(client, class_2398.field_11251, center, 0.0D, 0.01D, 0.0D);
		}
		if (has(entity, ModEffects.WIND_SNARE)) {
			addRing(client, center, class_2398.field_11204, baseRadius + 0.22D, -phase * 1.3F, 5, 0.0D);
		}
	}

	/**
	 * A null effect entry yields false instead of being passed to method_6059.
	 */
	private static boolean has(class_1309 entity, class_6880<class_1291> effect) {
		return effect != null && entity.method_6059(effect);
	}

	private static void addRing(class_310 client, class_243 center, class_2394 particle, double radius, float phase, int points, double yOffset) {
		for (int i = 0; i < points; i++) {
			// Points are spread evenly over a full turn of 6.2831855 radians starting at the
			// phase, e.g. 4 points sit at phase, +π/2, +π and +3π/2.
			float angle = phase + 6.2831855F * i / points;
			addOrbit(client, center, particle, radius, angle, yOffset);
		}
	}

	private static void addOrbit(class_310 client, class_243 center, class_2394 particle, double radius, float angle, double yOffset) {
		// The two class_3532 functions of the angle place the particle on a horizontal circle of
		// the given radius around the center, raised by yOffset.
		double x = center.field_1352 + class_3532.method_15362(angle) * radius;
		double z = center.field_1350 + class_3532.method_15374(angle) * radius;
		add(client, particle, new class_243(x, center.field_1351 + yOffset, z), 0.0D, 0.0D, 0.0D);
	}

	private static void add(class_310 client, class_2394 particle, class_243 pos, double vx, double vy, double vz) {
		// Every particle in this class reaches the client's current world through this call, with
		// the velocity given.
		MCCompat.addParticle(client.field_1687, particle, pos.field_1352, pos.field_1351, pos.field_1350, vx, vy, vz);
	}
}
