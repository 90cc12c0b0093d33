/*
 * Runs after the rest of method_16077 for a player-caused kill and rolls at most one extra item by
 * victim type. TRIDENT_TIP comes from a class_1551 holding class_1802.field_8547, HEART_OF_FROST
 * from a class_1627, and ASTRAL_CORE from a class_1606. Each chance is built from a base value,
 * the player's looting level as adjusted by MobLootTalentContext, and MobScaling's reward stat
 * bonus. It is capped at 1.0, and the item drops when the player's method_43057 roll falls below
 * it. Heart of frost scales multiplicatively, the others additively.
 */
package heritage.mixin;

import heritage.ModItems;
import heritage.mob_scaling.MobScaling;
import heritage.talents.one.MobLootTalentContext;
import heritage.util.MCCompat;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1551;
import net.minecraft.class_1606;
import net.minecraft.class_1627;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rolls rare upgrade-material drops from mobs killed by a player.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityRareMaterialDropMixin {
    /**
     * Base chances are probabilities compared directly with the player's method_43057 roll.
     */
    private static final float BASE_HEART_OF_FROST_CHANCE = 0.05F;
    private static final float BASE_ASTRAL_CORE_CHANCE = 0.10F;
    private static final float BASE_TRIDENT_TIP_CHANCE = 0.06F;
    /**
     * Flat addition per looting level, so level 3 adds 0.03.
     */
    private static final float TRIDENT_TIP_LOOTING_CHANCE_PER_LEVEL = 0.01F;
    /**
     * Added per 1.0 of stat bonus, so a bonus of 1.0, meaning 100%, adds 0.01.
     */
    private static final float TRIDENT_TIP_MOB_SCALING_CHANCE_PER_100_PERCENT = 0.01F;
    private static final float ASTRAL_CORE_LOOTING_CHANCE_PER_LEVEL = 0.01F;
    /**
     * Looting above this level earns no further astral core chance.
     */
    private static final int ASTRAL_CORE_MAX_EFFECTIVE_LOOTING_LEVEL = 4;
    private static final float ASTRAL_CORE_MOB_SCALING_CHANCE_PER_100_PERCENT = 0.01F;

    @Inject(method = "method_16077", at = @At("TAIL"))
    private void heritage$dropRareUpgradeMaterials(class_3218 world, class_1282 damageSource,
                                                   boolean causedByPlayer, CallbackInfo ci) {
        class_1309 victim = (class_1309) (Object) this;
        if (victim.method_73183().method_8608()) return;
        // Both the causedByPlayer flag and a class_3222 attacker are required, so other kills get
        // no rare roll.
        if (!causedByPlayer || damageSource == null) return;
        if (!(damageSource.method_5529() instanceof class_3222 player)) return;

        // The branches are exclusive, so a kill rolls at most one material, and other victim types
        // roll none.
        if (victim instanceof class_1551 drowned) {
            rollTridentTip(drowned, player);
        } else if (victim instanceof class_1627) {
            rollRareMaterial(victim, player, ModItems.HEART_OF_FROST, BASE_HEART_OF_FROST_CHANCE);
        } else if (victim instanceof class_1606) {
            rollAstralCore(victim, player);
        }
    }

    private static void rollTridentTip(class_1551 drowned, class_3222 player) {
        // A class_1551 without class_1802.field_8547 in either hand never rolls.
        if (!hasTridentEquipped(drowned)) return;

        int lootingLevel = getEffectiveLootingLevel(player);
        float statBonus = Math.max(0.0F, MobScaling.getMobRewardStatBonus(drowned));
        float chance = BASE_TRIDENT_TIP_CHANCE;
        // With looting 3 and a stat bonus of 0.5, the chance is 0.06 + 0.03 + 0.005 = 0.095.
        chance += Math.max(0, lootingLevel) * TRIDENT_TIP_LOOTING_CHANCE_PER_LEVEL;
        chance += statBonus * TRIDENT_TIP_MOB_SCALING_CHANCE_PER_100_PERCENT;
        chance = Math.min(1.0F, chance);

        if (player.method_59922().method_43057() < chance) {
            MCCompat.dropStack(drowned, new class_1799(ModItems.TRIDENT_TIP));
        }
    }

    private static boolean hasTridentEquipped(class_1551 drowned) {
        return drowned != null
                && (drowned.method_6047().method_31574(class_1802.field_8547)
                || drowned.method_6079().method_31574(class_1802.field_8547));
    }

    private static void rollRareMaterial(class_1309 victim, class_3222 player, class_1792 rareItem, float baseChance) {
        int currentLooting = getEffectiveLootingLevel(player);
        // The mob-scaling stat bonus multiplies the drop chance.
        float statBonus = victim instanceof class_1308 mob
                ? Math.max(0.0F, MobScaling.getMobRewardStatBonus(mob))
                : 0.0F;
        float chance = baseChance;
        // Each factor multiplies, and victims that are not class_1308 count as zero bonus. Looting
        // 3 with a bonus of 0.5 turns 0.05 into 0.05 × 4 × 1.5 = 0.30, and looting 19 alone would
        // reach the 1.0 cap.
        chance *= 1.0F + Math.max(0, currentLooting);
        chance *= 1.0F + statBonus;
        chance = Math.min(1.0F, chance);

        if (player.method_59922().method_43057() < chance) {
            MCCompat.dropStack(victim, new class_1799(rareItem));
        }
    }

    private static void rollAstralCore(class_1309 victim, class_3222 player) {
        // The looting part adds at most 0.04. Looting 6 with a stat bonus of 2.0 gives 0.10 + 0.04
        // + 0.02 = 0.16.
        int lootingLevel = Math.min(ASTRAL_CORE_MAX_EFFECTIVE_LOOTING_LEVEL, getEffectiveLootingLevel(player));
        // Each 100% of mob-scaling stat bonus adds a flat chance (capped at 1.0 below).
        float statBonus = victim instanceof class_1308 mob
                ? Math.max(0.0F, MobScaling.getMobRewardStatBonus(mob))
                : 0.0F;
        float chance = BASE_ASTRAL_CORE_CHANCE;
        chance += Math.max(0, lootingLevel) * ASTRAL_CORE_LOOTING_CHANCE_PER_LEVEL;
        chance += statBonus * ASTRAL_CORE_MOB_SCALING_CHANCE_PER_100_PERCENT;
        chance = Math.min(1.0F, chance);

        if (player.method_59922().method_43057() < chance) {
            MCCompat.dropStack(victim, new class_1799(ModItems.ASTRAL_CORE));
        }
    }

    private static int getEffectiveLootingLevel(class_3222 player) {
        // The enchantment level goes through
        // MobLootTalentContext.applyLootingTalentOutsideVanillaLoot, and its result is the level
        // every roll here uses.
        return MobLootTalentContext.applyLootingTalentOutsideVanillaLoot(player, getLootingLevel(player));
    }

    private static int getLootingLevel(class_3222 player) {
        // Returns 0 when there is no player or no server world.
        if (player == null || MCCompat.serverWorld(player) == null) return 0;
        try {
            // Resolves class_1893.field_9110 in the registry for class_7924.field_41265 and reads
            // its level on the main-hand item through class_1890.method_8225.
            class_6880<class_1887> lootingEntry = MCCompat.serverWorld(player)
                    .method_30349()
                    .method_30530(class_7924.field_41265)
                    .method_46747(class_1893.field_9110);
            return Math.max(0, class_1890.method_8225(lootingEntry, player.method_6047()));
        } catch (Exception ignored) {
            return 0;
        }
    }
}
