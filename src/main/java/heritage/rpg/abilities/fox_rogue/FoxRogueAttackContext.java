/*
 * Runs one player.method_7324 call on the target with a pounce State stored in a per-thread slot,
 * so code reached during that call can find it through get or isActive. Lookups match the player
 * by reference and the target by its method_5628 id. Any outer state is saved first and restored
 * in the finally block, so nested pounces unwind in order. Success means the target's method_6032
 * plus method_6067 dropped during the call.
 */
package heritage.rpg.abilities.fox_rogue;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Per-thread context of a Fox Rogue pounce attack while the player's attack on
 * the target is being resolved.
 */
public final class FoxRogueAttackContext {
    private static final ThreadLocal<State> CURRENT = new ThreadLocal<>();

    private FoxRogueAttackContext() {
    }

    public static boolean performPounceAttack(class_3222 player, class_1309 target, float baseAbilityDamage, float weaponDamageMultiplier) {
        if (player == null || target == null || !target.method_5805()) return false;
        State previous = CURRENT.get();
        State state = new State(
            player,
            target.method_5628(),
            Math.max(0.0F, baseAbilityDamage),
            Math.max(0.0F, weaponDamageMultiplier)
        );
        CURRENT.set(state);
        float healthBefore = effectiveHealth(target);
        try {
            player.method_7324(target);
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
        // A call that leaves the sum unchanged or raises it returns false; e.g. 20 before and 14
        // after returns true.
        return effectiveHealth(target) < healthBefore;
    }

    public static State get(class_3222 player, class_1297 target) {
        State state = CURRENT.get();
        if (state == null || player == null || target == null) return null;
        // A state left by another player, or aimed at another entity on the same thread, yields
        // null here.
        if (state.player != player || state.targetId != target.method_5628()) return null;
        return state;
    }

    public static boolean isActive(class_3222 player, class_1297 target) {
        return get(player, target) != null;
    }

    private static float effectiveHealth(class_1309 entity) {
        if (entity == null) return 0.0F;
        return entity.method_6032() + entity.method_6067();
    }

    public record State(class_3222 player, int targetId, float baseAbilityDamage, float weaponDamageMultiplier) {
    }
}
