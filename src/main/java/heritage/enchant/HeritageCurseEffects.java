/*
 * Reads five curse enchantments from item stacks and turns them into values other code applies: a
 * weapon damage multiplier, an armor modifier, doubled durability loss, and random suppression of
 * mob or block rewards. Reward suppression rolls a 15% chance once per key and caches the result.
 * Repeated queries for the same player and victim, or the same player, dimension, tick and block,
 * therefore agree. Both caches are size-bounded insertion-ordered maps, each guarded by
 * synchronizing on the map itself.
 */
package heritage.enchant;

import heritage.ModEnchants;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

public final class HeritageCurseEffects {

    /**
     * Weapon damage is multiplied by this, so 10.0 becomes 8.5.
     */
    private static final float DULLNESS_DAMAGE_MULTIPLIER = 0.85F;
    /**
     * Returned as-is for cracked armor; this class only reports the value and does not apply it.
     */
    private static final double CRACK_ARMOR_MULTIPLIER = -0.20D;
    /**
     * A random float below 1 is compared against this, so about 15 rolls in 100 suppress rewards.
     */
    private static final float MISFORTUNE_BLOCK_CHANCE = 0.15F;
    /**
     * Once a cache grows past its cap, removeEldestEntry drops the oldest inserted entry.
     */
    private static final int MAX_BLOCK_CACHE_ENTRIES = 2048;
    private static final int MAX_MOB_CACHE_ENTRIES = 2048;

    /**
     * Access order is off, so get does not refresh an entry and eviction is first-in, first-out.
     */
    private static final Map<MobMisfortuneKey, Boolean> MOB_MISFORTUNE_CACHE = new LinkedHashMap<MobMisfortuneKey, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<MobMisfortuneKey, Boolean> eldest) {
            return size() > MAX_MOB_CACHE_ENTRIES;
        }
    };

    private static final Map<BlockMisfortuneKey, Boolean> BLOCK_MISFORTUNE_CACHE = new LinkedHashMap<BlockMisfortuneKey, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<BlockMisfortuneKey, Boolean> eldest) {
            return size() > MAX_BLOCK_CACHE_ENTRIES;
        }
    };

    private HeritageCurseEffects() {
    }

    public static boolean hasVoidCurse(net.minecraft.class_1799 stack) {
        return getLevel(stack, ModEnchants.VOID_CURSE_KEY) > 0;
    }

    public static boolean hasCrack(net.minecraft.class_1799 stack) {
        return getLevel(stack, ModEnchants.CRACK_KEY) > 0;
    }

    public static boolean hasDullness(net.minecraft.class_1799 stack) {
        return getLevel(stack, ModEnchants.DULLNESS_KEY) > 0;
    }

    public static boolean hasEtherealCurse(net.minecraft.class_1799 stack) {
        return getLevel(stack, ModEnchants.ETHEREAL_CURSE_KEY) > 0;
    }

    public static boolean hasMisfortune(net.minecraft.class_1799 stack) {
        return getLevel(stack, ModEnchants.MISFORTUNE_KEY) > 0;
    }

    /**
     * Non-weapons pass through unchanged even if they carry Dullness.
     */
    public static float applyDullnessDamagePenalty(net.minecraft.class_1799 weaponStack, float damage) {
        if (!HeritageEnchantmentEffects.isAnyWeapon(weaponStack)) {
            return damage;
        }
        if (!hasDullness(weaponStack)) {
            return damage;
        }
        return damage * DULLNESS_DAMAGE_MULTIPLIER;
    }

    /**
     * Returns 0.0 when the stack lacks Crack, so callers can add the value unconditionally.
     */
    public static double getCrackArmorMultiplier(net.minecraft.class_1799 armorStack) {
        if (!hasCrack(armorStack)) {
            return 0.0D;
        }
        return CRACK_ARMOR_MULTIPLIER;
    }

    /**
     * Zero and negative amounts pass through untouched; a positive 3 becomes 6.
     */
    public static int applyEtherealDurabilityLoss(net.minecraft.class_1799 stack, int amount) {
        if (amount <= 0) {
            return amount;
        }
        if (!hasEtherealCurse(stack)) {
            return amount;
        }
        return amount * 2;
    }

    /**
     * Misfortune in either hand triggers the roll, while a null player or victim never suppresses.
     */
    public static boolean shouldSuppressMobRewards(net.minecraft.class_3222 player, UUID victimUuid) {
        if (player == null || victimUuid == null) {
            return false;
        }

        boolean mainHand = hasMisfortune(player.method_6047());
        boolean offHand = hasMisfortune(player.method_6079());
        if (!mainHand && !offHand) {
            return false;
        }

        MobMisfortuneKey key = new MobMisfortuneKey(player.method_5667(), victimUuid);
        // The get and the put share one lock, so two threads cannot roll different results for the
        // same key.
        synchronized (MOB_MISFORTUNE_CACHE) {
            Boolean cached = MOB_MISFORTUNE_CACHE.get(key);
            if (cached != null) {
                return cached;
            }

            boolean suppress = player.method_59922().method_43057() < MISFORTUNE_BLOCK_CHANCE;
            MOB_MISFORTUNE_CACHE.put(key, suppress);
            return suppress;
        }
    }

    /**
     * Unlike the mob check, only the passed tool is inspected, not the player's hands.
     */
    public static boolean shouldSuppressBlockRewards(net.minecraft.class_3218 world, net.minecraft.class_3222 player, net.minecraft.class_2338 pos, net.minecraft.class_1799 tool) {
        if (world == null || player == null || pos == null) {
            return false;
        }
        if (!hasMisfortune(tool)) {
            return false;
        }

        // The key includes the dimension id with the game tick and the packed position, so the
        // same coordinates in another dimension or on a later tick roll separately.
        BlockMisfortuneKey key = new BlockMisfortuneKey(player.method_5667(), world.method_27983().method_29177().toString() + "@" + world.method_75260(), pos.method_10063());
        synchronized (BLOCK_MISFORTUNE_CACHE) {
            Boolean cached = BLOCK_MISFORTUNE_CACHE.get(key);
            if (cached != null) {
                return cached;
            }

            boolean suppress = player.method_59922().method_43057() < MISFORTUNE_BLOCK_CHANCE;
            BLOCK_MISFORTUNE_CACHE.put(key, suppress);
            return suppress;
        }
    }

    /**
     * A null holder returns false; a match on any of the five curse keys returns true.
     */
    public static boolean isHeritageCurse(net.minecraft.class_6880<net.minecraft.class_1887> enchantment) {
        return enchantment != null && (enchantment.method_40225(ModEnchants.VOID_CURSE_KEY)
                || enchantment.method_40225(ModEnchants.CRACK_KEY)
                || enchantment.method_40225(ModEnchants.DULLNESS_KEY)
                || enchantment.method_40225(ModEnchants.ETHEREAL_CURSE_KEY)
                || enchantment.method_40225(ModEnchants.MISFORTUNE_KEY));
    }

    /**
     * A null or empty stack gives 0. Otherwise the loop keeps the highest level among entries
     * matching key, so a stack without that enchantment also gives 0.
     */
    private static int getLevel(net.minecraft.class_1799 stack, net.minecraft.class_5321<net.minecraft.class_1887> key) {
        if (stack == null || stack.method_7960()) {
            return 0;
        }

        int best = 0;
        for (net.minecraft.class_6880<net.minecraft.class_1887> enchantment : net.minecraft.class_1890.method_57532(stack).method_57534()) {
            if (enchantment.method_40225(key)) {
                best = Math.max(best, net.minecraft.class_1890.method_57532(stack).method_57536(enchantment));
            }
        }
        return best;
    }

    /**
     * Record equality makes each player and victim pair a single cache slot.
     */
    private record MobMisfortuneKey(UUID playerUuid, UUID victimUuid) {
    }

    /**
     * blockPos holds the packed long form of the position, so equal coordinates give equal keys.
     */
    private record BlockMisfortuneKey(UUID playerUuid, String dimension, long blockPos) {
    }
}
