/*
 * Replaces the class_3989 offer list built by method_7237: it clears the existing offers, adds six
 * of its own and cancels the original method. Three offers are drawn without replacement from a
 * potion and utility pool, one comes from the two-way roll in addAppleOffer, one from a four-tier
 * head roll, and one is fixed. Each price is randomized between 80 and 120 percent of its base and
 * paid in emeralds, split over two input stacks when it passes 64.
 */
package heritage.mixin;

import heritage.ModItems;
import heritage.rpg.items.ModRpgUpgradeItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_3989;
import net.minecraft.class_5819;
import net.minecraft.class_9306;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3989.class)
public abstract class WanderingTraderOffersMixin {
    /**
     * Bounds in percent of the base price, both inclusive, used by randomizePrice.
     */
    private static final int MIN_PRICE_PERCENT = 80;
    private static final int MAX_PRICE_PERCENT = 120;

    @Inject(method = "method_7237", at = @At("HEAD"), cancellable = true)
    private void heritage$replaceWanderingTraderOffers(CallbackInfo ci) {
        class_3989 trader = (class_3989)(Object)this;
        class_1916 offers = trader.method_8264();
        class_5819 random = trader.method_59922();

        offers.clear();
        addConsumableOffers(offers, random);
        addAppleOffer(offers, random);
        addHeadOffer(offers, random);
        // Fixed offer: 8 of field_8071 for a base of 4 emeralds, with 8 uses.
        add(offers, random, class_1802.field_8071, 8, 4, 8);

        ci.cancel();
    }

    private static void addConsumableOffers(class_1916 offers, class_5819 random) {
        List<TradeSpec> potions = new ArrayList<>(List.of(
                new TradeSpec(ModItems.ELITE_HUNTER_POTION, 1, 20, 2),
                new TradeSpec(ModItems.FISHER_POTION, 1, 40, 8),
                new TradeSpec(ModItems.DAMAGE_POTION, 1, 16, 3)
        ));

        // One of the three potions is always offered, and removing it from the pool means the two
        // extra draws cannot repeat it.
        TradeSpec guaranteedPotion = removeRandom(potions, random);
        add(offers, random, guaranteedPotion);

        // The extra pool holds the two leftover potions plus RETURN_SCROLL and FLIGHT_FEATHER,
        // four specs from which two distinct ones are drawn.
        List<TradeSpec> additionalPool = new ArrayList<>(potions);
        additionalPool.add(new TradeSpec(ModItems.RETURN_SCROLL, 1, 8, 5));
        additionalPool.add(new TradeSpec(ModItems.FLIGHT_FEATHER, 1, 8, 2));

        add(offers, random, removeRandom(additionalPool, random));
        add(offers, random, removeRandom(additionalPool, random));
    }

    private static void addAppleOffer(class_1916 offers, class_5819 random) {
        // A 30 percent chance of the field_8367 offer at base 100, which always randomizes above
        // 64 and so uses two emerald stacks; otherwise field_8463 at base 10.
        if (random.method_43057() < 0.30F) {
            add(offers, random, class_1802.field_8367, 1, 100, 1);
        } else {
            add(offers, random, class_1802.field_8463, 1, 10, 4);
        }
    }

    private static void addHeadOffer(class_1916 offers, class_5819 random) {
        float roll = random.method_43057();
        // Cumulative thresholds give 35, 30, 20 and 15 percent for the four head tiers, with base
        // prices doubling from 6 to 48 as uses fall from 5 to 1.
        if (roll < 0.35F) {
            add(offers, random, ModRpgUpgradeItems.PLAYER_HEAD, 1, 6, 5);
        } else if (roll < 0.65F) {
            add(offers, random, ModRpgUpgradeItems.ELITE_PLAYER_HEAD, 1, 12, 3);
        } else if (roll < 0.85F) {
            add(offers, random, ModRpgUpgradeItems.EPIC_PLAYER_HEAD, 1, 24, 2);
        } else {
            add(offers, random, ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD, 1, 48, 1);
        }
    }

    private static TradeSpec removeRandom(List<TradeSpec> pool, class_5819 random) {
        // The pool must be non-empty; the chosen spec is removed so later draws from the same list
        // skip it.
        return pool.remove(random.method_43048(pool.size()));
    }

    private static void add(class_1916 offers, class_5819 random, TradeSpec spec) {
        add(offers, random, spec.item(), spec.sellCount(), spec.basePrice(), spec.maxUses());
    }

    private static void add(class_1916 offers, class_5819 random, class_1792 sellItem, int sellCount, int baseEmeraldPrice, int maxUses) {
        int emeraldPrice = randomizePrice(random, baseEmeraldPrice);
        class_1799 result = new class_1799(sellItem, sellCount);

        // Prices above 64 emeralds are split into two emerald stacks.
        if (emeraldPrice <= 64) {
            offers.add(new class_1914(new class_9306(class_1802.field_8687, emeraldPrice), result, maxUses, 1, 0.05F));
            return;
        }

        // Example: a base of 100 at 120 percent gives 120 emeralds, paid as 64 plus 56.
        int secondEmeraldPrice = emeraldPrice - 64;
        offers.add(new class_1914(
                new class_9306(class_1802.field_8687, 64),
                Optional.of(new class_9306(class_1802.field_8687, secondEmeraldPrice)),
                result,
                0,
                maxUses,
                1,
                0.05F
        ));
    }

    private static int randomizePrice(class_5819 random, int basePrice) {
        // A bound of 41 added to 80 yields 80 to 120 percent. Example: a base of 48 at 120 percent
        // is 57.6, rounded to 58; the max keeps any price at least 1.
        int percent = MIN_PRICE_PERCENT + random.method_43048(MAX_PRICE_PERCENT - MIN_PRICE_PERCENT + 1);
        return Math.max(1, Math.round(basePrice * percent / 100.0F));
    }

    /**
     * basePrice is in emeralds before randomizePrice applies the percentage.
     */
    private record TradeSpec(class_1792 item, int sellCount, int basePrice, int maxUses) {
    }
}
