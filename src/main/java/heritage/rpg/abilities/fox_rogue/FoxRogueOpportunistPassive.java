/*
 * Applies the fox_rogue opportunist passive: it cuts damage the owner takes and adds a conditional
 * share to damage the owner deals. getReadyRank gates both parts. It returns 0 unless the player
 * is fox_rogue, has passives unblocked and passes the three-star check. Otherwise it returns the
 * stored ability rank clamped to 0..5. The outgoing bonus adds a rank bonus against targets
 * carrying a class_4081.field_18272 effect to a flat shard bonus against targets under one of four
 * control effects. applyToPrecomputedAttack folds that sum into damage that already includes the
 * permanent attack multiplier.
 */
package heritage.rpg.abilities.fox_rogue;

import heritage.ModEffects;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_6880;

public final class FoxRogueOpportunistPassive {

    // Снижение входящего урона по рангам: 5/6.5/8/9.5/11%.
    private static final float[] INCOMING_REDUCTION = {
            0.00F,
            0.05F,
            0.065F,
            0.08F,
            0.095F,
            0.11F
    };

    // Исходящий урон по цели под отрицательным эффектом: 7/9/11/13/15%.
    private static final float[] OUTGOING_BONUS = {
            0.00F,
            0.07F,
            0.09F,
            0.11F,
            0.13F,
            0.15F
    };

    // +15% урона по целям под контролем, если осколок Аганима поглощён.
    private static final float BLUE_SOUL_CONTROLLED_TARGET_BONUS = 0.15F;

    private FoxRogueOpportunistPassive() {
    }

    /**
     * Delegates unchanged, treating the player as the owner of the passive.
     */
    public static float modifyIncomingDamage(class_3222 player, float amount) {
        return modifyIncomingDamageForOwner(player, amount);
    }

    public static float modifyIncomingDamageForOwner(class_3222 owner, float amount) {
        int rank = getReadyRank(owner);
        // Rank 0 or non-positive damage passes through untouched. Example: rank 3 and 10 damage
        // gives 10 * (1 - 0.08) = 9.2.
        if (rank <= 0 || amount <= 0.0F) return amount;
        return amount * (1.0F - INCOMING_REDUCTION[rank]);
    }

    public static float getOutgoingAttackBonus(class_3222 owner, class_1309 target) {
        if (owner == null || target == null) return 0.0F;

        float bonus = 0.0F;
        int rank = getReadyRank(owner);
        if (rank > 0 && hasNegativeEffect(target)) {
            bonus += OUTGOING_BONUS[rank];
        }

        // The shard bonus is checked apart from rank and the star gate, so it can apply with no
        // opportunist rank. It stacks with the rank bonus: rank 5 against a controlled target with
        // a harmful effect yields 0.15 + 0.15 = 0.30.
        if (hasBlueSoulBonus(owner, target)) {
            bonus += BLUE_SOUL_CONTROLLED_TARGET_BONUS;
        }

        return Math.max(0.0F, bonus);
    }

    public static float applyToPrecomputedAttack(class_3222 owner, class_1309 target, float damage, float permanentAttackBonus) {
        if (damage <= 0.0F) return Math.max(0.0F, damage);
        float conditionalBonus = getOutgoingAttackBonus(owner, target);
        if (conditionalBonus <= 0.0F) return damage;

        // damage уже содержит постоянный бонус атаки; условный бонус добавляется к тому же множителю.
        float oldMultiplier = Math.max(0.0001F, 1.0F + permanentAttackBonus);
        // The ratio rescales the damage. For example, 12 damage with permanent bonus 0.2 and
        // conditional 0.15 becomes 12 * 1.35 / 1.2 = 13.5. The 0.0001 floor on the old multiplier
        // avoids dividing by zero when the permanent bonus is -1 or lower.
        float newMultiplier = Math.max(0.0F, 1.0F + permanentAttackBonus + conditionalBonus);
        return Math.max(0.0F, damage * (newMultiplier / oldMultiplier));
    }

    public static boolean isControlledForBlueSoul(class_1309 target) {
        if (target == null) return false;

        // Any one of these four effects counts as control, and has skips a null effect entry.
        return has(target, ModEffects.FOX_ROGUE_NUMBNESS)
                || has(target, ModEffects.NECROTIC_STUN)
                || has(target, ModEffects.STUNNING_SHOT)
                || has(target, ModEffects.EXORCIST_FEAR);
    }

    private static boolean hasBlueSoulBonus(class_3222 owner, class_1309 target) {
        if (owner == null || target == null || RpgAbilityBlock.isPassiveAbilitiesBlocked(owner)) return false;
        PlayerRpgData data = RpgData.get(owner);
        return "fox_rogue".equals(data.getClassId())
                && data.isAghanimShardConsumed()
                && isControlledForBlueSoul(target);
    }

    private static boolean has(class_1309 target, class_6880<class_1291> effect) {
        return effect != null && target.method_6059(effect);
    }

    public static int getReadyRank(class_3222 player) {
        if (player == null || RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) return 0;
        PlayerRpgData data = RpgData.get(player);
        if (!"fox_rogue".equals(data.getClassId()) || !RpgStarGate.hasStars(player, 3)) return 0;
        // The stored rank is clamped to 0..5, so it always indexes the tables in range.
        return Math.max(0, Math.min(5, data.getRank("heritage:fox_rogue_opportunist")));
    }

    public static boolean hasNegativeEffect(class_1309 target) {
        if (target == null) return false;

        // True when the category of any active effect's type equals class_4081.field_18272.
        return target.method_6026().stream()
                .anyMatch(instance -> instance.method_5579().comp_349().method_18792() == class_4081.field_18272);
    }

    public static float getIncomingReduction(int rank) {
        return INCOMING_REDUCTION[clampRank(rank)];
    }

    public static float getOutgoingBonus(int rank) {
        return OUTGOING_BONUS[clampRank(rank)];
    }

    private static int clampRank(int rank) {
        // Clamps to 1..5, so unlike getReadyRank a rank of 0 or less reads the rank-1 values. For
        // example, getIncomingReduction(0) gives 0.05.
        return Math.max(1, Math.min(5, rank));
    }
}
