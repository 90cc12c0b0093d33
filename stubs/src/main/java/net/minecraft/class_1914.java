// Stand-in for Minecraft's TradeOffer (intermediary class_1914): what a merchant asks, what it sells, and how often.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
    private final class_9306 firstBuy;
    private final Optional<class_9306> secondBuy;
    private final class_1799 sell;
    private int uses;
    private final int maxUses;
    private final int merchantExperience;
    private final float priceMultiplier;

    public class_1914(class_9306 firstBuy, class_1799 sell, int maxUses, int merchantExperience, float priceMultiplier) {
        this(firstBuy, Optional.empty(), sell, 0, maxUses, merchantExperience, priceMultiplier);
    }

    public class_1914(class_9306 firstBuy, Optional<class_9306> secondBuy, class_1799 sell, int uses, int maxUses, int merchantExperience, float priceMultiplier) {
        this.firstBuy = firstBuy;
        this.secondBuy = secondBuy;
        this.sell = sell;
        this.uses = uses;
        this.maxUses = maxUses;
        this.merchantExperience = merchantExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public class_9306 standinFirstBuy() {
        return firstBuy;
    }

    public Optional<class_9306> standinSecondBuy() {
        return secondBuy;
    }

    /** getSellItem */
    public class_1799 method_8250() {
        return sell.method_7972();
    }

    public int standinUses() {
        return uses;
    }

    public int standinMaxUses() {
        return maxUses;
    }

    public int standinMerchantExperience() {
        return merchantExperience;
    }

    public float standinPriceMultiplier() {
        return priceMultiplier;
    }

    /** isDisabled: used up. */
    public boolean method_8255() {
        return uses >= maxUses;
    }

    /** use */
    public void method_8244() {
        uses++;
    }
}
