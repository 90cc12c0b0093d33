// Stand-in for Minecraft's ArmorMaterial (intermediary class_1741): durability, defense, toughness of an armour set.
package net.minecraft;

import java.util.Map;

/**
 * Holds one armour set's stats and builds one piece's armour, toughness and knockback modifiers
 * from them, but exposes no accessors, unlike Minecraft's ArmorMaterial record, whose components
 * have public accessor methods.
 */
public final class class_1741 {
    final int durability;
    final Map<class_8051, Integer> defense;
    final int enchantability;
    final class_6880<class_3414> equipSound;
    final float toughness;
    final float knockbackResistance;
    final class_6862<class_1792> repairIngredient;
    final class_5321<class_10394> assetId;

    public class_1741(int durability, Map<class_8051, Integer> defense, int enchantability, class_6880<class_3414> equipSound,
            float toughness, float knockbackResistance, class_6862<class_1792> repairIngredient, class_5321<class_10394> assetId) {
        this.durability = durability;
        this.defense = Map.copyOf(defense);
        this.enchantability = enchantability;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredient;
        this.assetId = assetId;
    }

    /** Armor, toughness and knockback resistance modifiers for one piece. */
    class_9285 standinModifiers(class_8051 type) {
        class_9285.class_9286 builder = class_9285.method_57480();
        class_2960 id = class_2960.method_60656("armor." + type.id);
        builder.method_57487(class_5134.field_23724, new class_1322(id, defense.getOrDefault(type, 0), class_1322.class_1323.field_6328), type.slotGroup);
        builder.method_57487(class_5134.field_23725, new class_1322(id, toughness, class_1322.class_1323.field_6328), type.slotGroup);
        if (knockbackResistance > 0) {
            builder.method_57487(class_5134.field_23718, new class_1322(id, knockbackResistance, class_1322.class_1323.field_6328), type.slotGroup);
        }
        return builder.method_57486();
    }
}
