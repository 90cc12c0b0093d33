/*
 * Reacts after a block is broken on the server. If the block is in the log tag and was not
 * recorded as player-placed, it rolls bonus drops and may break one neighbouring log. Each natural
 * log can yield an extra copy of its item through a talent chance and an emerald through a tool
 * enchantment chance, and any item the inventory does not accept is dropped at the player's
 * position. With tree chain break, one adjacent natural log is broken, and the static
 * breakingExtraLog flag keeps that secondary break from chaining again through this handler. init
 * registers the handler with the after-break event.
 */
package heritage.talents.one;

import heritage.enchant.HeritageEnchantmentEffects;
import heritage.util.MCCompat;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1264;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;

public final class PveLogTalentHooks {
    /**
     * Shared static flag that is true only inside the try block of breakOneAdjacentNaturalLog.
     */
    private static boolean breakingExtraLog = false;

    private PveLogTalentHooks() {
    }

    public static void init() {
        PlayerBlockBreakEvents.AFTER.register(PveLogTalentHooks::afterBlockBreak);
    }

    private static void afterBlockBreak(
            class_1937 world,
            class_1657 player,
            class_2338 pos,
            class_2680 state,
            class_2586 blockEntity
    ) {
        // Only server-side breaks by a class_3222 player with a reachable server go on; every
        // other case ends here.
        if (world.method_8608()) {
            return;
        }
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        if (MCCompat.server(serverPlayer) == null) {
            return;
        }
        if (!isLog(state)) {
            return;
        }

        // The lookup happens before removal so it answers for the block just broken, and the
        // record is removed either way so the position stops counting as placed once the block is
        // gone.
        boolean playerPlaced = PlayerPlacedLogTracker.isPlayerPlaced(serverWorld, pos);
        PlayerPlacedLogTracker.remove(serverWorld, pos);

        if (playerPlaced) {
            return;
        }

        tryRollExtraLog(serverWorld, serverPlayer, state);
        tryRollExquisiteWoodEmerald(serverWorld, serverPlayer);

        // The drop rolls above still run during a secondary break, but the chain stops here, so it
        // goes no further than one neighbour.
        if (breakingExtraLog) {
            return;
        }
        if (serverPlayer.method_5715()) {
            return;
        }
        if (!OneTalentBonuses.hasTreeChainBreak(serverPlayer)) {
            return;
        }

        breakOneAdjacentNaturalLog(serverWorld, serverPlayer, pos);
    }

    public static boolean isLog(class_2680 state) {
        return state != null && state.method_26164(class_3481.field_15475);
    }

    private static void tryRollExtraLog(class_3218 world, class_3222 player, class_2680 state) {
        float extraDropChance = OneTalentBonuses.getLogExtraDropChance(player);

        if (extraDropChance <= 0.0F) {
            return;
        }
        // The roll succeeds when the random float is below the chance, so a chance of 0.25
        // succeeds on draws under 0.25 and a chance of zero or less never rolls.
        if (player.method_59922().method_43057() < extraDropChance) {
            giveExtraLog(world, player, state);
        }
    }

    private static void giveExtraLog(class_3218 world, class_3222 player, class_2680 state) {
        // The extra stack is a single item made from the broken block's item form.
        giveExtraItem(world, player, new class_1799(state.method_26204().method_8389()));
    }

    private static void tryRollExquisiteWoodEmerald(class_3218 world, class_3222 player) {
        class_1799 tool = player.method_6047();
        float chance = HeritageEnchantmentEffects.getExquisiteWoodEmeraldChance(tool);
        if (chance <= 0.0F) {
            return;
        }
        // Same roll rule as the extra log: a draw at or above the chance gives nothing.
        if (player.method_59922().method_43057() >= chance) {
            return;
        }
        giveExtraItem(world, player, new class_1799(class_1802.field_8687));
    }

    private static void giveExtraItem(class_3218 world, class_3222 player, class_1799 extra) {
        if (extra.method_7960()) {
            return;
        }
        // When method_7270 returns false, the stack is spawned in the world at the player's
        // coordinates instead.
        if (!player.method_7270(extra)) {
            class_1264.method_5449(world, player.method_23317(), player.method_23318(), player.method_23321(), extra);
        }
    }

    private static void breakOneAdjacentNaturalLog(class_3218 world, class_3222 player, class_2338 origin) {
        // Directions are tried in class_2350.values() order, and the method returns after the
        // first natural log it finds, so at most one neighbour is attempted per call, even if that
        // break fails.
        for (class_2350 direction : class_2350.values()) {
            class_2338 target = origin.method_10093(direction);
            class_2680 targetState = world.method_8320(target);

            if (!isLog(targetState)) {
                continue;
            }
            if (PlayerPlacedLogTracker.isPlayerPlaced(world, target)) {
                continue;
            }

            // Durability is taken before the break attempt, so the tool is damaged even when
            // method_8651 returns false.
            damageMainHandTool(player);

            // The finally block clears the flag even if the break throws, so a failure cannot
            // leave chain breaking switched off for later breaks.
            breakingExtraLog = true;
            try {
                boolean broken = world.method_8651(target, true, player);

                // Only a successful break earns the neighbour its own drop rolls and block-break
                // PvE experience, using the state read before the break.
                if (broken) {
                    tryRollExtraLog(world, player, targetState);
                    tryRollExquisiteWoodEmerald(world, player);
                    PveExperienceHooks.grantBlockBreakExperience(world, player, target, targetState);
                }
            } finally {
                breakingExtraLog = false;
            }

            return;
        }
    }

    private static void damageMainHandTool(class_3222 player) {
        // No durability is taken when the player's abilities have field_7477 set.
        if (player.method_31549().field_7477) {
            return;
        }

        class_1799 stack = player.method_6047();

        // Stacks rejected by method_7960 or method_7963 are left alone; otherwise one point of
        // damage is applied against the field_6173 slot.
        if (stack.method_7960() || !stack.method_7963()) {
            return;
        }

        stack.method_7970(1, player, class_1304.field_6173);
    }
}
