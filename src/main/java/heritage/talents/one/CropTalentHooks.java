/*
 * Registers, once, a block-use callback that acts only for a server player with the
 * hasCropHoeHarvest talent holding a class_1794 item in the stack from method_6047. On a click it
 * first harvests every class_2302 block in the 3x3 around the clicked position that passes
 * method_9825, and only if none was harvested does it place blocks from the off-hand stack on the
 * same 3x3. Nothing happens until init is called. Harvest drops use a tool stack that carries one
 * extra level of the enchantment held in fortune when the hasBonusFortune talent is present.
 */
package heritage.talents.one;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class CropTalentHooks {

	/**
	 * Makes init idempotent, so the callback is registered at most once; the flag is a plain
	 * static, not synchronized.
	 */
	private static boolean initialized = false;

	private CropTalentHooks() {
	}

	public static void init() {
		if (initialized)
			return;

		initialized = true;

		// Every early exit returns class_1269.field_5811, and class_1269.field_5812 is returned
		// only when at least one block was harvested or planted.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (world.method_8608())
				return class_1269.field_5811;

			// Only the class_1268.field_5808 hand proceeds; a use event for any other hand passes
			// straight through.
			if (hand != class_1268.field_5808)
				return class_1269.field_5811;

			if (!(player instanceof class_3222 serverPlayer))
				return class_1269.field_5811;

			if (!OneTalentBonuses.hasCropHoeHarvest(serverPlayer)) {
				return class_1269.field_5811;
			}

			// This stack must be a class_1794 item, and it is also the tool handed to the drop
			// step for every harvested block.
			class_1799 hoe = serverPlayer.method_6047();
			if (!(hoe.method_7909() instanceof class_1794)) {
				return class_1269.field_5811;
			}

			if (!(world instanceof class_3218 serverWorld)) {
				return class_1269.field_5811;
			}

			// Harvesting takes priority; off-hand planting only runs when nothing was harvested.
			class_2338 clickedPos = hitResult.method_17777();
			// Example: if three of the nine positions hold blocks that pass method_9825, this
			// returns 3 and planting is skipped, even if the other six could be planted.
			int harvested = harvestMatureCrops3x3(serverWorld, serverPlayer, clickedPos, hoe);
			if (harvested > 0) {
				return class_1269.field_5812;
			}

			int planted = plantCrops3x3(serverWorld, serverPlayer, clickedPos);
			if (planted > 0) {
				return class_1269.field_5812;
			}

			return class_1269.field_5811;
		});
	}

	/**
	 * Visits the nine positions at the clicked block's height, with dx and dz from -1 to 1, so the
	 * result is between 0 and 9.
	 */
	private static int harvestMatureCrops3x3(
		class_3218 world,
		class_3222 player,
		class_2338 center,
		class_1799 hoe
	) {
		int harvested = 0;

		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				class_2338 pos = center.method_10069(dx, 0, dz);

				class_2680 state = world.method_8320(pos);
				if (!(state.method_26204() instanceof class_2302 crop)) {
					continue;
				}

				if (!crop.method_9825(state)) {
					continue;
				}

				// A block entity is looked up only when the state reports one; otherwise null is
				// passed to the drop call.
				class_2586 blockEntity = state.method_31709() ? world.method_8321(pos) : null;

				// The tool is rebuilt for each block, so the talent check runs once per harvested
				// position.
				class_1799 dropTool = applyBonusFortuneToCropTool(player, hoe);

				class_2248.method_9511(state, world, pos, blockEntity, player, dropTool);

				// The block is replaced with crop.method_9828(0), using update flags 3, which
				// notify neighbours and clients.
				world.method_8652(pos, crop.method_9828(0), 3);

				// Experience is granted once per harvested block, so a full 3x3 grants it nine
				// times.
				PveExperienceHooks.grantCropHarvestExperience(player);

				harvested++;
			}
		}

		return harvested;
	}
	
	/**
	 * Takes the stack from method_6079 and places the matching block above each
	 * class_2246.field_10362 block in the 3x3 whose upper neighbour passes method_26215.
	 */
	private static int plantCrops3x3(class_3218 world, class_3222 player, class_2338 center) {
		class_1799 seeds = player.method_6079();

		if (seeds.method_7960())
			return 0;

		class_2680 cropState = getCropStateForSeed(seeds);
		if (cropState == null)
			return 0;

		int planted = 0;

		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				// Checked before each position, so the last item is still placed. With field_7477
				// set the stack never shrinks. Example: 2 items and 5 valid spots plant 2.
				if (seeds.method_7960() && !player.method_31549().field_7477) {
					return planted;
				}

				class_2338 farmlandPos = center.method_10069(dx, 0, dz);

				if (!world.method_8320(farmlandPos).method_27852(class_2246.field_10362)) {
					continue;
				}

				class_2338 cropPos = farmlandPos.method_10084();

				if (!world.method_8320(cropPos).method_26215()) {
					continue;
				}

				world.method_8652(cropPos, cropState, 3);
				planted++;

				// One item is consumed per placement unless field_7477 is set.
				if (!player.method_31549().field_7477) {
					seeds.method_7934(1);
				}
			}
		}

		return planted;
	}

	/**
	 * Maps four specific item types to the default states of four blocks; any other stack gives
	 * null, which makes planting return 0.
	 */
	private static class_2680 getCropStateForSeed(class_1799 stack) {
		if (stack.method_31574(class_1802.field_8317)) {
			return class_2246.field_10293.method_9564();
		}

		if (stack.method_31574(class_1802.field_8309)) {
			return class_2246.field_10341.method_9564();
		}

		if (stack.method_31574(class_1802.field_8179)) {
			return class_2246.field_10609.method_9564();
		}

		if (stack.method_31574(class_1802.field_8567)) {
			return class_2246.field_10247.method_9564();
		}

		return null;
	}


	/**
	 * Returns the given tool when the player or tool is null, the tool is empty, or the
	 * hasBonusFortune talent is missing.
	 */
	private static class_1799 applyBonusFortuneToCropTool(class_3222 player, class_1799 tool) {
		if (player == null || tool == null || tool.method_7960()) {
			return tool;
		}

		if (!OneTalentBonuses.hasBonusFortune(player)) {
			return tool;
		}

		class_6880<class_1887> fortune = player.method_56673()
			.method_30530(class_7924.field_41265)
			.method_46747(class_1893.field_9130);

		int currentLevel = tool.method_58657().method_57536(fortune);

		// The result comes from method_7972 with the enchantment set one above its current level,
		// e.g. 2 becomes 3, and 0 becomes 1 when the enchantment is absent.
		class_1799 copy = tool.method_7972();
		copy.method_7978(fortune, currentLevel + 1);
		return copy;
	}
}
