// Stand-in for Minecraft's AttributeModifierSlot (intermediary class_9274): which equipment slots a modifier applies in.
package net.minecraft;

/**
 * This enum has no body or saddle groups, which Minecraft's AttributeModifierSlot has.
 */
public enum class_9274 {
    standinAny("any"),
    /** MAINHAND */
    field_49217("mainhand"),
    standinOffhand("offhand"),
    standinHand("hand"),
    standinHead("head"),
    standinChest("chest"),
    standinLegs("legs"),
    standinFeet("feet"),
    standinArmor("armor");

    final String id;

    class_9274(String id) {
        this.id = id;
    }

    public boolean standinMatches(class_1304 slot) {
        return switch (this) {
            case standinAny -> true;
            case field_49217 -> slot == class_1304.field_6173;
            case standinOffhand -> slot == class_1304.field_6171;
            case standinHand -> slot == class_1304.field_6173 || slot == class_1304.field_6171;
            case standinHead -> slot == class_1304.field_6169;
            case standinChest -> slot == class_1304.field_6174;
            case standinLegs -> slot == class_1304.field_6172;
            case standinFeet -> slot == class_1304.field_6166;
            case standinArmor -> slot == class_1304.field_6169 || slot == class_1304.field_6174
                    || slot == class_1304.field_6172 || slot == class_1304.field_6166;
        };
    }
}
