/*
 * Pushes a player along their steering direction at a fixed horizontal speed when the player holds
 * a trident with the sea-glide enchantment in either hand and is in water or passes the
 * rain-movement check. The hook runs at the end of the hooked living-entity method, so its
 * velocity write replaces the horizontal velocity that method left behind. Input is flattened,
 * turned from the player's local frame into world axes by yaw, and normalised. Vertical velocity
 * is always kept.
 */
package heritage.mixin;

import heritage.ModEnchants;
import heritage.ModItems;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.util.MCCompat;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntitySeaGlideWaterBoostMixin {

	/**
	 * Horizontal speed written straight into velocity on each call, independent of input strength,
	 * so a half-pressed key glides as fast as a full one.
	 */
	@Unique
	private static final double HERITAGE_SEA_DWELLER_SPEED = 0.5D;

	/**
	 * Threshold on squared horizontal length, equal to a length of 0.001; anything at or under it
	 * counts as no steering input.
	 */
	@Unique
	private static final double HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED = 1.0E-6D;

	/**
	 * TAIL placement means the velocity set below overrides the one the original method computed.
	 */
	@Inject(method = "method_6091", at = @At("TAIL"))
	private void heritage$boostSeaGlideWaterMovement(class_243 movementInput, CallbackInfo ci) {
		class_1309 self = (class_1309) (Object) this;

		if (!(self instanceof class_1657 player)) {
			return;
		}
		if (player.method_7325() || player.method_5765()) {
			return;
		}

		// Both conditions are read once and reused: water enables glide and resets fall distance,
		// while rain alone enables glide only.
		boolean inWater = player.method_5799();
		boolean rainMovement = heritage$canUseSeaDwellerRainMovement(player);

		if (!inWater && !rainMovement) {
			return;
		}

		// Either hand is enough; the main hand is checked first.
		if (!heritage$hasSeaGlideTrident(player.method_6047()) && !heritage$hasSeaGlideTrident(player.method_6079())) {
			return;
		}

		class_243 direction = heritage$getWorldMovementDirection(player, movementInput);

		// With no steering input the method returns and the original velocity stays untouched, so
		// the player is not frozen in place.
		if (heritage$horizontalLengthSquared(direction) <= HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED) {
			return;
		}

		class_243 current = player.method_18798();
		// Unit direction scaled by 0.5, e.g. (0.6, 0, 0.8) becomes (0.3, 0, 0.4).
		class_243 horizontal = direction.method_1029().method_1021(HERITAGE_SEA_DWELLER_SPEED);

		if (inWater) {
			// Reset fall distance while gliding through water.
			player.field_6017 = 0.0D;
		}

		player.method_18800(horizontal.field_1352, current.field_1351, horizontal.field_1350);
		MCCompat.markVelocityDirty(player);
	}

	@Unique
	private static boolean heritage$canUseSeaDwellerRainMovement(class_1657 player) {
		// All three conditions must hold; failing the first skips the two world queries.
		return player.method_24828()
				&& player.method_73183().method_8419()
				&& player.method_73183().method_8311(player.method_24515().method_10084());
	}

	@Unique
	private static boolean heritage$hasSeaGlideTrident(class_1799 stack) {
		// Null and empty stacks are rejected before the item and enchantment-level checks run.
		return stack != null
				&& !stack.method_7960()
				&& stack.method_31574(ModItems.ANCIENT_TRIDENT)
				&& HeritageEnchantmentEffects.getLevel(stack, ModEnchants.SEA_GLIDE_KEY) > 0;
	}

	@Unique
	private static class_243 heritage$getWorldMovementDirection(class_1657 player, class_243 movementInput) {
		// A null or near-zero input yields the zero vector, which the caller's threshold check
		// then treats as no input.
		if (movementInput == null) {
			return class_243.field_1353;
		}

		class_243 flatInput = new class_243(movementInput.field_1352, 0.0D, movementInput.field_1350);
		if (heritage$horizontalLengthSquared(flatInput) <= HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED) {
			return class_243.field_1353;
		}

		// Normalised first so diagonal input is no faster than straight input.
		flatInput = flatInput.method_1029();

		// Yaw in degrees times pi/180; e.g. 90 degrees gives about 1.5708 radians.
		float yawRad = player.method_36454() * 0.017453292F;
		double sin = class_3532.method_15374(yawRad);
		double cos = class_3532.method_15362(yawRad);

		// Rotates the local input by yaw: with input (0, 0, 1), yaw 0 gives (0, 0, 1), and yaw 90
		// (sin 1, cos 0) gives (-1, 0, 0).
		double x = flatInput.field_1352 * cos - flatInput.field_1350 * sin;
		double z = flatInput.field_1350 * cos + flatInput.field_1352 * sin;

		class_243 direction = new class_243(x, 0.0D, z);
		// Normalised again to absorb rounding from the float sine and cosine.
		return heritage$horizontalLengthSquared(direction) > HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED
				? direction.method_1029()
				: class_243.field_1353;
	}

	@Unique
	private static double heritage$horizontalLengthSquared(class_243 vector) {
		// Ignores y, so vertical input or motion never counts toward the length.
		return vector.field_1352 * vector.field_1352 + vector.field_1350 * vector.field_1350;
	}
}
