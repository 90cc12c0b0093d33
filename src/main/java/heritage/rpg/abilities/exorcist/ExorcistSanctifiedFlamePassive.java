/*
 * Maintains a skill-damage bonus for exorcist players who have unlocked the shard. On every server
 * tick, for each online player, it first removes this passive's modifiers, including three older
 * identifiers. Then, when getActiveRank is above zero and RpgData reports the shard unlocked, it
 * adds a rank-scaled modifier to the skill damage attribute. Because removal always comes before
 * adding, the bonus follows rank, class and blocking changes within one tick and never stacks.
 */
package heritage.rpg.abilities.exorcist;

import heritage.rpg.ModAttributes;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ExorcistSanctifiedFlamePassive {

    private static final class_2960 LEGACY_SKILL_DAMAGE_ID =
            class_2960.method_60655("heritage", "exorcist_sanctified_flame_skill_damage");
    private static final class_2960 LEGACY_HEALING_RECEIVED_ID =
            class_2960.method_60655("heritage", "exorcist_sanctified_flame_healing_received");
    private static final class_2960 LEGACY_EFFECT_RESISTANCE_ID =
            class_2960.method_60655("heritage", "exorcist_sanctified_flame_effect_resistance");
    private static final class_2960 SHARD_SKILL_DAMAGE_ID =
            class_2960.method_60655("heritage", "exorcist_shard_skill_damage");

    /**
     * Indexed by the active rank 0 to 5: rank 3 adds 0.09. The rank 0 entry is never applied,
     * because tick requires a rank above zero.
     */
    private static final double[] SHARD_SKILL_DAMAGE_PCT = {0.0, 0.05, 0.07, 0.09, 0.11, 0.13};

    private ExorcistSanctifiedFlamePassive() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(ExorcistSanctifiedFlamePassive::tick);
    }

    /**
     * Returns 0 for a null or dead player, a class other than exorcist, a player failing the
     * three-star check, or when passive abilities are blocked. Otherwise it returns the stored
     * rank clamped to 0..5, so a stored 8 gives 5.
     */
    public static int getActiveRank(class_3222 player) {
        if (player == null) {
            return 0;
        }
        if (!player.method_5805()) {
            return 0;
        }
        PlayerRpgData data = RpgData.get(player);
        if (!"exorcist".equals(data.getClassId())) {
            return 0;
        }
        if (!RpgStarGate.hasStars(player, 3)) {
            return 0;
        }
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
            return 0;
        }
        return Math.max(0, Math.min(5, data.getRank("heritage:exorcist_sanctified_flame")));
    }

    /**
     * Returns 0.0 for every player, null included.
     */
    public static double getOutgoingDebuffDurationBonusPct(class_3222 player) {
        return 0.0;
    }

    private static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            removeModifiers(player);
            int rank = getActiveRank(player);
            // A player lacking the skill damage attribute simply gets no bonus, while the removal
            // above has still run.
            if (rank > 0 && RpgData.isExorcistShardUnlocked(player)) {
                class_1324 skillDamageAttr = player.method_5996(ModAttributes.SKILL_DAMAGE);
                if (skillDamageAttr != null) {
                    skillDamageAttr.method_26835(new class_1322(SHARD_SKILL_DAMAGE_ID,
                            SHARD_SKILL_DAMAGE_PCT[rank], class_1322.class_1323.field_6328));
                }
            }
        }
    }

    /**
     * Each identifier is looked up before removal, so players without that modifier are left
     * untouched; a missing attribute is skipped.
     */
    private static void removeModifiers(class_3222 player) {
        class_1324 skillDamageAttr = player.method_5996(ModAttributes.SKILL_DAMAGE);
        if (skillDamageAttr != null) {
            if (skillDamageAttr.method_6199(LEGACY_SKILL_DAMAGE_ID) != null) {
                skillDamageAttr.method_6200(LEGACY_SKILL_DAMAGE_ID);
            }
            if (skillDamageAttr.method_6199(SHARD_SKILL_DAMAGE_ID) != null) {
                skillDamageAttr.method_6200(SHARD_SKILL_DAMAGE_ID);
            }
        }

        class_1324 healingReceivedAttr = player.method_5996(ModAttributes.HEALING_RECEIVED);
        if (healingReceivedAttr != null && healingReceivedAttr.method_6199(LEGACY_HEALING_RECEIVED_ID) != null) {
            healingReceivedAttr.method_6200(LEGACY_HEALING_RECEIVED_ID);
        }

        class_1324 effectResistanceAttr = player.method_5996(ModAttributes.EFFECT_RESISTANCE);
        if (effectResistanceAttr != null && effectResistanceAttr.method_6199(LEGACY_EFFECT_RESISTANCE_ID) != null) {
            effectResistanceAttr.method_6200(LEGACY_EFFECT_RESISTANCE_ID);
        }
    }
}
