// Stand-in for Minecraft's Merchant (intermediary class_1915).
package net.minecraft;

public interface class_1915 {
    /** getOffers */
    class_1916 method_8264();
}
