/*
 * Combines the effects of two potion bottles into one result. Limits on effect count, mixed slots,
 * duration scaling and a tier-three upgrade come from the highest-scoring player within squared
 * distance 64 of a brewing position. Callers set per-thread context first:
 * setBrewingStandRecipeContext for recipe checks, or beginBrewingStandCraft and
 * endBrewingStandCraft around a craft, which also counts mixed slots; with no context set,
 * BASE_OPTIONS apply. mixInternal tries the tier-three upgrade first, then merges effects by type,
 * rejecting results over maxEffects or with no gain over the input. Each result is a one-count
 * copy of the input with new contents, a weighted-average color and a mixed-potion name.
 */
package heritage.potion;

import heritage.talents.one.OneTalentBonuses;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

public final class PotionMixing {
    public static final int BASE_MAX_MIXED_TARGETS = 1;
    public static final int BASE_MAX_MIXED_EFFECTS = 2;

    /**
     * Used only squared, giving radiusSq 64, because candidates are filtered by method_5707
     * against that value.
     */
    private static final double TALENT_SEARCH_RADIUS = 8.0D;
    /**
     * Fallback of one mixed slot, two effects, no duration bonus and no tier three, used when no
     * player qualifies or no context is set.
     */
    private static final BrewingOptions BASE_OPTIONS = new BrewingOptions(BASE_MAX_MIXED_TARGETS, BASE_MAX_MIXED_EFFECTS, 0.0F, false);
    /**
     * Read by getCurrentOptions only while no craft is active; it must be cleared with
     * clearBrewingStandRecipeContext, or stale options apply to later calls on the same thread.
     */
    private static final ThreadLocal<BrewingOptions> BREWING_STAND_RECIPE_OPTIONS = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> BREWING_STAND_CRAFT_ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<BrewingOptions> BREWING_STAND_CRAFT_OPTIONS = new ThreadLocal<>();
    /**
     * Slots mixed so far in the current craft; beginBrewingStandCraft resets it to 0 and
     * endBrewingStandCraft removes it.
     */
    private static final ThreadLocal<Integer> BREWING_STAND_MIXED_COUNT = ThreadLocal.withInitial(() -> 0);

    private PotionMixing() {
    }

    public static void setBrewingStandRecipeContext(class_1937 world, class_2338 pos) {
        BREWING_STAND_RECIPE_OPTIONS.set(getOptions(world, pos));
    }

    public static void clearBrewingStandRecipeContext() {
        BREWING_STAND_RECIPE_OPTIONS.remove();
    }

    /**
     * Must be paired with endBrewingStandCraft on the same thread, otherwise the active flag stays
     * set and later slot mixes keep counting against these options.
     */
    public static void beginBrewingStandCraft(class_1937 world, class_2338 pos) {
        BREWING_STAND_CRAFT_ACTIVE.set(true);
        BREWING_STAND_CRAFT_OPTIONS.set(getOptions(world, pos));
        BREWING_STAND_MIXED_COUNT.set(0);
    }

    public static void endBrewingStandCraft() {
        BREWING_STAND_CRAFT_ACTIVE.remove();
        BREWING_STAND_CRAFT_OPTIONS.remove();
        BREWING_STAND_MIXED_COUNT.remove();
    }

    /**
     * Inside a craft, an unmixable slot returns class_1799.field_8037 without using up the count,
     * so only real mixes are limited. Example with maxTargets 1 and three mixable slots: the first
     * gets the mixed stack, the second and third get one-count copies of their input.
     */
    public static class_1799 mixForBrewingStandSlot(class_1799 input, class_1799 ingredient) {
        if (!Boolean.TRUE.equals(BREWING_STAND_CRAFT_ACTIVE.get())) {
            return mix(input, ingredient);
        }

        BrewingOptions options = getCurrentOptions();
        MixResult mixed = mixInternal(input, ingredient, options);
        if (mixed == null || mixed.stack().method_7960()) {
            return class_1799.field_8037;
        }

        // Slots beyond the allowed number of mixed targets keep their potion as is.
        int mixedCount = BREWING_STAND_MIXED_COUNT.get();
        if (mixedCount >= options.maxTargets()) {
            return unchanged(input);
        }

        BREWING_STAND_MIXED_COUNT.set(mixedCount + 1);
        return mixed.stack();
    }

    /**
     * True only for a stack that is not method_7960 and matches one of the three listed item
     * constants, the same three getMixedPotionName distinguishes.
     */
    public static boolean isPotionBottle(class_1799 stack) {
        return !stack.method_7960()
                && (stack.method_31574(class_1802.field_8574)
                || stack.method_31574(class_1802.field_8436)
                || stack.method_31574(class_1802.field_8150));
    }

    /**
     * A stack with no contents component falls back to the default contents in collectEffects, so
     * it passes here only if that default holds effects.
     */
    public static boolean isMixingIngredient(class_1799 stack) {
        return isPotionBottle(stack) && !collectEffects(stack).isEmpty();
    }

    public static boolean canMix(class_1799 input, class_1799 ingredient) {
        MixResult result = mixInternal(input, ingredient, getCurrentOptions());
        return result != null && !result.stack().method_7960();
    }

    public static class_1799 mix(class_1799 input, class_1799 ingredient) {
        MixResult result = mixInternal(input, ingredient, getCurrentOptions());
        return result == null ? class_1799.field_8037 : result.stack();
    }

    /**
     * Returns null when no mix is possible; mix turns that into class_1799.field_8037 and canMix
     * into false.
     */
    private static MixResult mixInternal(class_1799 input, class_1799 ingredient, BrewingOptions options) {
        if (!isPotionBottle(input) || !isMixingIngredient(ingredient)) {
            return null;
        }

        List<class_1293> inputEffects = collectEffects(input);
        List<class_1293> ingredientEffects = collectEffects(ingredient);
        // The input needs its own effects too, since isPotionBottle alone does not check contents.
        if (inputEffects.isEmpty() || ingredientEffects.isEmpty()) {
            return null;
        }

        // A tier-three success skips merging, maxEffects on the merged map, the duration bonus and
        // the improvement check.
        MixResult tierThree = tryCreateTierThree(input, ingredient, inputEffects, ingredientEffects, options);
        if (tierThree != null) {
            return tierThree;
        }

        // Insertion order puts input effect types first and new ingredient types after, which
        // fixes the order of the stored effect list.
        LinkedHashMap<class_6880<class_1291>, class_1293> combined = new LinkedHashMap<>();
        for (class_1293 effect : inputEffects) {
            merge(combined, effect);
        }
        for (class_1293 effect : ingredientEffects) {
            merge(combined, effect);
        }

        // Example with maxEffects 2: input A and B plus ingredient C gives three types and fails;
        // with the triple-blend talent, maxEffects is 3 and it passes.
        if (combined.size() > options.maxEffects()) {
            return null;
        }

        List<class_1293> mixedEffects = new ArrayList<>(combined.values());
        // The bonus is applied before the improvement check, so it alone can justify a mix: two
        // identical bottles with one effect at duration 3600 merge to 3600 and fail, but with
        // bonus 0.25 it becomes 4500 and passes.
        if (options.durationBonus() > 0.0F) {
            mixedEffects = withDurationBonus(mixedEffects, options.durationBonus());
        }
        if (!hasAnyNewOrImprovedEffect(inputEffects, mixedEffects)) {
            return null;
        }

        return new MixResult(createPotionResult(input, mixedEffects), false);
    }

    /**
     * Succeeds only when tier three is allowed, both stacks match the same item, both lists have
     * the same size, and every ingredient effect type is in the input at level 1. Each such effect
     * becomes level 2 with the input's duration; the duration bonus is not applied on this path.
     */
    private static MixResult tryCreateTierThree(
            class_1799 input,
            class_1799 ingredient,
            List<class_1293> inputEffects,
            List<class_1293> ingredientEffects,
            BrewingOptions options
    ) {
        if (!options.allowTierThree()) {
            return null;
        }
        if (inputEffects.size() != ingredientEffects.size()) {
            return null;
        }
        if (!input.method_31574(ingredient.method_7909())) {
            return null;
        }

        // Removing matched types lets the later isEmpty check reject any input type missing from
        // the ingredient, and makes a type repeated in the ingredient fail its second lookup.
        LinkedHashMap<class_6880<class_1291>, class_1293> inputByType = new LinkedHashMap<>();
        for (class_1293 effect : inputEffects) {
            inputByType.put(effect.method_5579(), effect);
        }

        // Two identical level II potions combine into level III of every effect.
        List<class_1293> upgraded = new ArrayList<>();
        boolean improved = false;
        for (class_1293 ingredientEffect : ingredientEffects) {
            class_1293 inputEffect = inputByType.remove(ingredientEffect.method_5579());
            if (inputEffect == null || inputEffect.method_5578() != ingredientEffect.method_5578()) {
                return null;
            }
            if (inputEffect.method_5578() != 1) {
                return null;
            }

            int nextAmplifier = 2;
            // Duration comes from the input effect alone, not the longer of the two, and Math.max
            // keeps it at least 1.
            int duration = Math.max(1, inputEffect.method_5584());
            boolean ambient = inputEffect.method_5591() && ingredientEffect.method_5591();
            boolean showParticles = inputEffect.method_5581() || ingredientEffect.method_5581();
            boolean showIcon = inputEffect.method_5592() || ingredientEffect.method_5592();
            upgraded.add(new class_1293(inputEffect.method_5579(), duration, nextAmplifier, ambient, showParticles, showIcon));
            improved = true;
        }

        // Also rejects upgrades whose effect count exceeds maxEffects, so three level-1 effects
        // need the triple-blend talent.
        if (!inputByType.isEmpty() || !improved || upgraded.size() > options.maxEffects()) {
            return null;
        }

        return new MixResult(createPotionResult(input, upgraded), true);
    }

    /**
     * Works on a method_7972 copy set to count 1, so the input is left as is. List.copyOf stores
     * an unmodifiable copy of the effects, and the name is chosen from the copy's item.
     */
    private static class_1799 createPotionResult(class_1799 input, List<class_1293> effects) {
        Optional<Integer> customColor = getMixedColor(effects);
        class_1799 result = input.method_7972();
        result.method_7939(1);
        result.method_57379(
                class_9334.field_49651,
                new class_1844(Optional.empty(), customColor, List.copyOf(effects), Optional.empty())
        );
        result.method_57379(class_9334.field_50239, getMixedPotionName(result));
        return result;
    }

    /**
     * Integer division truncates each channel. Example: color 0xFF0000 at level 0 (weight 1) and
     * 0x0000FF at level 1 (weight 2) give red 255/3 = 85 and blue 510/3 = 170, so 0x5500AA. An
     * empty list returns Optional.empty().
     */
    private static Optional<Integer> getMixedColor(List<class_1293> effects) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int totalWeight = 0;

        // Average of effect colors, weighted by effect level.
        for (class_1293 effect : effects) {
            int color = effect.method_5579().comp_349().method_5556();
            // Math.max guards against a level below 0 giving a zero or negative weight.
            int weight = Math.max(1, effect.method_5578() + 1);
            red += weight * ((color >> 16) & 0xFF);
            green += weight * ((color >> 8) & 0xFF);
            blue += weight * (color & 0xFF);
            totalWeight += weight;
        }

        if (totalWeight <= 0) {
            return Optional.empty();
        }

        int mixedColor = ((red / totalWeight) << 16) | ((green / totalWeight) << 8) | (blue / totalWeight);
        return Optional.of(mixedColor);
    }

    private static class_2561 getMixedPotionName(class_1799 stack) {
        // Splash and lingering items get their own translation keys; any other item falls through
        // to the generic mixed-potion key.
        if (stack.method_31574(class_1802.field_8436)) {
            return class_2561.method_43471("item.heritage.mixed_splash_potion");
        }
        if (stack.method_31574(class_1802.field_8150)) {
            return class_2561.method_43471("item.heritage.mixed_lingering_potion");
        }
        return class_2561.method_43471("item.heritage.mixed_potion");
    }

    private static List<class_1293> collectEffects(class_1799 stack) {
        class_1844 contents = stack.method_58694(class_9334.field_49651);
        if (contents == null) {
            contents = class_1844.field_49274;
        }

        List<class_1293> effects = new ArrayList<>();
        // Each effect is copied with the copy constructor, so later rebuilding works on separate
        // instances.
        for (class_1293 effect : contents.method_57397()) {
            effects.add(new class_1293(effect));
        }
        return effects;
    }

    /**
     * Takes the highest duration and the highest level independently. Example: level 1 at 1800
     * merged with level 0 at 9600 gives level 1 at 9600. Ambient stays only if both are ambient;
     * particles and icon show if either does.
     */
    private static void merge(Map<class_6880<class_1291>, class_1293> effects, class_1293 incoming) {
        class_6880<class_1291> type = incoming.method_5579();
        class_1293 existing = effects.get(type);
        if (existing == null) {
            effects.put(type, new class_1293(incoming));
            return;
        }

        int duration = Math.max(existing.method_5584(), incoming.method_5584());
        int amplifier = Math.max(existing.method_5578(), incoming.method_5578());
        boolean ambient = existing.method_5591() && incoming.method_5591();
        boolean showParticles = existing.method_5581() || incoming.method_5581();
        boolean showIcon = existing.method_5592() || incoming.method_5592();
        effects.put(type, new class_1293(type, duration, amplifier, ambient, showParticles, showIcon));
    }

    /**
     * The input is merged first, so repeated types in it are compared by their strongest combined
     * form. True for any new type, a higher level or a longer duration.
     */
    private static boolean hasAnyNewOrImprovedEffect(List<class_1293> inputEffects, List<class_1293> mixedEffects) {
        LinkedHashMap<class_6880<class_1291>, class_1293> before = new LinkedHashMap<>();
        for (class_1293 effect : inputEffects) {
            merge(before, effect);
        }

        for (class_1293 mixed : mixedEffects) {
            class_1293 old = before.get(mixed.method_5579());
            if (old == null) {
                return true;
            }
            if (mixed.method_5578() > old.method_5578()) {
                return true;
            }
            if (mixed.method_5584() > old.method_5584()) {
                return true;
            }
        }
        return false;
    }

    private static List<class_1293> withDurationBonus(List<class_1293> effects, float bonus) {
        List<class_1293> result = new ArrayList<>();
        for (class_1293 effect : effects) {
            // Math.round rounds to the nearest whole value, then Math.max keeps the result at
            // least 1. Example: 3600 with bonus 0.5 becomes 5400.
            int duration = Math.max(1, Math.round(effect.method_5584() * (1.0F + bonus)));
            result.add(new class_1293(effect.method_5579(), duration, effect.method_5578(), effect.method_5591(), effect.method_5581(), effect.method_5592()));
        }
        return result;
    }

    /**
     * While a craft is active its options win even if recipe options are also set; a missing value
     * in either case falls back to BASE_OPTIONS.
     */
    private static BrewingOptions getCurrentOptions() {
        if (Boolean.TRUE.equals(BREWING_STAND_CRAFT_ACTIVE.get())) {
            BrewingOptions options = BREWING_STAND_CRAFT_OPTIONS.get();
            return options == null ? BASE_OPTIONS : options;
        }

        BrewingOptions options = BREWING_STAND_RECIPE_OPTIONS.get();
        return options == null ? BASE_OPTIONS : options;
    }

    private static BrewingOptions getOptions(class_1937 world, class_2338 pos) {
        class_3222 player = findBestNearbyAlchemist(world, pos);
        if (player == null) {
            return BASE_OPTIONS;
        }

        // With no qualifying player BASE_OPTIONS is returned above; otherwise each extra target
        // from talents adds to the base of one.
        int maxTargets = BASE_MAX_MIXED_TARGETS + OneTalentBonuses.getPotionMixingExtraTargets(player);
        int maxEffects = OneTalentBonuses.hasPotionTripleBlend(player) ? 3 : BASE_MAX_MIXED_EFFECTS;
        float durationBonus = OneTalentBonuses.getPotionDurationBonus(player);
        boolean allowTierThree = OneTalentBonuses.hasPotionTierThree(player);
        return new BrewingOptions(maxTargets, maxEffects, durationBonus, allowTierThree);
    }

    private static class_3222 findBestNearbyAlchemist(class_1937 world, class_2338 pos) {
        // Only a class_3218 with a non-null position is searched; anything else yields null and so
        // BASE_OPTIONS.
        if (!(world instanceof class_3218 serverWorld) || pos == null) {
            return null;
        }

        class_243 center = class_243.method_24953(pos);
        double radiusSq = TALENT_SEARCH_RADIUS * TALENT_SEARCH_RADIUS;
        class_3222 best = null;
        int bestScore = Integer.MIN_VALUE;
        double bestDistance = Double.MAX_VALUE;

        // Pick the player with the strongest potion talents; ties go to the closer one.
        for (class_3222 player : serverWorld.method_18766(candidate -> candidate.method_5707(center) <= radiusSq)) {
            // Example: duration bonus 0.25 gives 25, one extra target adds 10, triple blend adds 5
            // and tier three adds 7, for 47. The duration bonus dominates the score because it is
            // scaled by 100.
            int score = Math.round(OneTalentBonuses.getPotionDurationBonus(player) * 100.0F);
            score += OneTalentBonuses.getPotionMixingExtraTargets(player) * 10;
            if (OneTalentBonuses.hasPotionTripleBlend(player)) {
                score += 5;
            }
            if (OneTalentBonuses.hasPotionTierThree(player)) {
                score += 7;
            }

            double distance = player.method_5707(center);
            // Ties on score go to the smaller squared distance; among equal score and distance,
            // the first player found is kept.
            if (score > bestScore || (score == bestScore && distance < bestDistance)) {
                best = player;
                bestScore = score;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Returned for slots past the mixed-target limit, as a one-count copy so the input stack is
     * left as is.
     */
    private static class_1799 unchanged(class_1799 input) {
        class_1799 unchanged = input.method_7972();
        unchanged.method_7939(1);
        return unchanged;
    }

    /**
     * maxTargets caps mixed slots per craft, maxEffects caps distinct effect types, durationBonus
     * scales merged durations, allowTierThree enables the level upgrade path.
     */
    private record BrewingOptions(int maxTargets, int maxEffects, float durationBonus, boolean allowTierThree) {
    }

    private record MixResult(class_1799 stack, boolean tierThree) {
    }
}
