/*
 * Reads and lowers mana on entities that implement ManaAccess; any other entity counts as having
 * zero mana and is never changed. burnPercentOfOwnerMaxMana scales the burn by the owner's
 * maximum. For example, an owner with max 200 and fraction 0.1 burns 20 from the target.
 */
package heritage.weapon.spirit_spear;

import heritage.mana.ManaAccess;

import net.minecraft.class_1309;

public final class SpiritSpearManaCompat {
    private SpiritSpearManaCompat() {
    }

    public static boolean hasMana(class_1309 entity) {
        return getMaxMana(entity) > 0.0F;
    }

    public static float getMaxMana(class_1309 entity) {
        if (entity instanceof ManaAccess manaAccess) {
            return manaAccess.heritage$getMaxMana();
        }
        return 0.0F;
    }

    public static float getMana(class_1309 entity) {
        if (entity instanceof ManaAccess manaAccess) {
            return manaAccess.heritage$getMana();
        }
        return 0.0F;
    }

    public static void burnMana(class_1309 target, float amount) {
        // Zero or negative amounts are ignored, so a burn can never add mana.
        if (amount <= 0.0F) {
            return;
        }
        if (target instanceof ManaAccess manaAccess) {
            // Floored at zero: a target holding 5 mana that takes a 20 burn ends at 0.
            manaAccess.heritage$setMana(Math.max(0.0F, manaAccess.heritage$getMana() - amount));
        }
    }

    public static void burnPercentOfOwnerMaxMana(class_1309 owner, class_1309 target, float fraction) {
        float ownerMaxMana = getMaxMana(owner);
        // An owner with no mana pool burns nothing, whatever the fraction.
        if (ownerMaxMana <= 0.0F) {
            return;
        }
        float manaToBurn = ownerMaxMana * fraction;
        burnMana(target, manaToBurn);
    }
}
