// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225): the player's item use, block use and block breaking, with Fabric's callbacks.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_3225 {
    private final class_3222 player;
    private class_2338 miningPos;
    private int miningStart;

    public class_3225(class_3222 player) { this.player = player; }

    /** interactItem: UseItemCallback, then the stack's use; a success may hand back a new stack for the hand. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (stack.method_7960() || player.method_7357().method_7904(stack)) return class_1269.field_5811;
        class_1269 callback = UseItemCallback.EVENT.invoker().interact(player, world, hand);
        if (callback != class_1269.field_5811) return callback;
        class_1269 result = stack.method_7913(world, player, hand);
        if (result instanceof class_1269.class_9860 success && success.standinNewHandStack() != null
                && success.standinNewHandStack() != stack) player.method_6122(hand, success.standinNewHandStack());
        return result;
    }

    /** interactBlock: UseBlockCallback, then the block's own use, then the item's use on the block. */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (callback != class_1269.field_5811) return callback;
        class_2680 state = world.method_8320(hit.method_17777());
        if (!player.method_5715()) {
            class_1269 used = state.method_55780(world, player, hit);
            if (used.method_23665()) return used;
        }
        if (stack.method_7960() || player.method_7357().method_7904(stack)) return class_1269.field_5811;
        return stack.method_7981(new class_1838(player, hand, hit));
    }

    /** processBlockBreakingAction: START breaks the block in creative or when one hit is enough, else starts mining it; STOP breaks the block being mined once the ticks of hitting make 70% of it. */
    public void standinBreakingAction(class_2338 pos, class_2846.class_2847 action) {
        float delta = player.method_51469().method_8320(pos).standinBreakingDelta(player);
        if (action == class_2846.class_2847.field_12968) {
            miningPos = null;
            if (player.method_68878() || delta >= 1.0F) method_14266(pos);
            else { miningPos = pos; miningStart = player.field_6012; }
        } else if (action == class_2846.class_2847.field_12973 && pos.equals(miningPos) && delta * (player.field_6012 - miningStart + 1) >= 0.7F) {
            miningPos = null;
            method_14266(pos);
        }
    }

    /** tryBreakBlock: PlayerBlockBreakEvents around removing the block; the block drops its loot and experience unless in creative or it requires a tool the player lacks. */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        class_2586 blockEntity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
        class_1799 tool = player.method_6047();
        class_1799 toolBefore = tool.method_7972();
        boolean harvest = state.standinHarvests(player);
        if (!world.method_8651(pos, false, player)) return false;
        if (!player.method_68878()) {
            if (!tool.method_7960()) tool.method_7909().method_7879(tool, world, state, pos, player);
            if (harvest) state.method_26204().method_9556(world, player, pos, state, blockEntity, toolBefore);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        return true;
    }
}
