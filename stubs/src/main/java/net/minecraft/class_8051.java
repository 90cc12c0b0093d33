// Stand-in for Minecraft's EquipmentType (intermediary class_8051): armour piece kinds and their durability.
package net.minecraft;

public enum class_8051 {
    /** HELMET */
    field_41934("helmet", 11, class_9274.standinHead),
    /** CHESTPLATE */
    field_41935("chestplate", 16, class_9274.standinChest),
    /** LEGGINGS */
    field_41936("leggings", 15, class_9274.standinLegs),
    /** BOOTS */
    field_41937("boots", 13, class_9274.standinFeet);

    final String id;
    private final int baseDurability;
    final class_9274 slotGroup;

    class_8051(String id, int baseDurability, class_9274 slotGroup) {
        this.id = id;
        this.baseDurability = baseDurability;
        this.slotGroup = slotGroup;
    }

    /** getMaxDamage */
    public int method_56690(int multiplier) {
        return baseDurability * multiplier;
    }
}
