/*
 * Records, for each player, the UUIDs of living entities that player has hurt or been hurt by,
 * using a damage event registered in init. canAreaAbilityAffect combines that record with type
 * checks to decide which targets an area ability may hit. The map holds its player keys weakly, so
 * a player's set can be collected once that player object is no longer referenced elsewhere.
 */
package heritage.combat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1628;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_4836;
import net.minecraft.class_5354;

/**
 * Tracks player-vs-target combat engagements that persist after the player switches targets,
 * so area abilities can spare non-hostile creatures the player has not fought.
 */
public final class CombatEngagementTracker {
    private static final Map<class_3222, Set<UUID>> ENGAGED_TARGETS = new WeakHashMap<>();
    private static boolean initialized;

    private CombatEngagementTracker() {
    }

    public static void init() {
        // Prevents the damage listener from being registered twice.
        if (initialized) {
            return;
        }

        initialized = true;
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            // Hits that dealt zero or negative damage do not count as engagement.
            if (damageTaken <= 0.0f) {
                return;
            }

            recordDamageInteraction(entity, source);
        });
    }

    public static void recordDamageInteraction(class_1309 victim, class_1282 source) {
        if (victim == null || source == null) {
            return;
        }

        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 player && victim != player) {
            markEngaged(player, victim);
        }

        // Engagement is recorded both ways, so being hurt by a living attacker also engages the
        // player with that attacker.
        if (victim instanceof class_3222 player && attacker instanceof class_1309 livingAttacker && livingAttacker != player) {
            markEngaged(player, livingAttacker);
        }
    }

    public static void markEngaged(class_3222 player, class_1309 target) {
        if (player == null || target == null || target == player) {
            return;
        }

        ENGAGED_TARGETS.computeIfAbsent(player, ignored -> new HashSet<>()).add(target.method_5667());
    }

    public static boolean hasEngaged(class_3222 player, class_1309 target) {
        if (player == null || target == null) {
            return false;
        }

        Set<UUID> targets = ENGAGED_TARGETS.get(player);
        return targets != null && targets.contains(target.method_5667());
    }

    public static boolean canAreaAbilityAffect(class_3222 player, class_1309 target) {
        if (player == null || target == null || target == player || !target.method_5805()) {
            return false;
        }

        // Players are always valid targets, whether engaged or not.
        if (target instanceof class_1657) {
            return true;
        }

        // Entities of type class_1588 count as hostile unless they are also class_5354, class_4836
        // or class_1628; those, like any other living entity, must have been engaged first.
        boolean inherentlyHostile = target instanceof class_1588
                && !(target instanceof class_5354)
                && !(target instanceof class_4836)
                && !(target instanceof class_1628);
        return inherentlyHostile || hasEngaged(player, target);
    }
}
