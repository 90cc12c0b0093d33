/*
 * Decides whether a fired arrow is returned to a player with the capstone arrow-mastery bonus, and
 * performs that return. shouldPreserveArrow combines the bonus check with isCapstoneInfiniteArrow,
 * which accepts the stack that isNormalArrow matches or a tipped stack whose effects pass
 * isReusableEffectArrow. refundOneArrow then gives back a single copy of the stack.
 */
package heritage.talents.one;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

/**
 * Capstone arrow-mastery helpers.
 *
 * <p>Design: if the player has the capstone arrow-mastery bonus, normal arrows and qualifying
 * tipped arrows are treated as reusable.</p>
 */
public final class CapstoneArrowUtil {

    private CapstoneArrowUtil() {
    }

    /**
     * Accepts both arrow items without looking at their effects, so it matches more stacks than
     * isCapstoneInfiniteArrow.
     */
    public static boolean isSupportedArrow(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8107) || stack.method_31574(class_1802.field_8087);
    }

    public static boolean isNormalArrow(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(class_1802.field_8107);
    }

    public static boolean isReusableEffectArrow(class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_31574(class_1802.field_8087)) {
            return false;
        }

        // A stack without potion contents has no effects to judge and is rejected.
        class_1844 potionContents = stack.method_58694(class_9334.field_49651);
        if (potionContents == null) {
            return false;
        }

        boolean hasAnyEffect = false;
        boolean hasSlowness = false;
        boolean hasResistance = false;

        // One effect with amplifier above 0, or of any of the four listed types, rejects the whole
        // arrow at once.
        for (class_1293 effect : potionContents.method_57397()) {
            if (effect == null) continue;
            hasAnyEffect = true;

            // Exclude amplified effects.
            if (effect.method_5578() > 0) {
                return false;
            }

            var type = effect.method_5579();

            // Excluded effects entirely
            if (type.equals(class_1294.field_50119)
                    || type.equals(class_1294.field_50120)
                    || type.equals(class_1294.field_50121)
                    || type.equals(class_1294.field_50118)) {
                return false;
            }
            if (type.equals(class_1294.field_5909)) {
                hasSlowness = true;
            }
            if (type.equals(class_1294.field_5907)) {
                hasResistance = true;
            }
        }

        // A tipped stack whose contents list no effects is not reusable.
        if (!hasAnyEffect) {
            return false;
        }

        // Exclude over-powered combo
        if (hasSlowness && hasResistance) {
            return false;
        }

        // Everything else is allowed.
        return true;
    }

    public static boolean isCapstoneInfiniteArrow(class_1799 stack) {
        return isNormalArrow(stack) || isReusableEffectArrow(stack);
    }

    /**
     * A null player, an empty stack or a missing capstone bonus all mean the arrow is used up as
     * usual.
     */
    public static boolean shouldPreserveArrow(class_3222 player, class_1799 stack) {
        if (player == null) return false;
        if (stack == null || stack.method_7960()) return false;

        if (!OneTalentBonuses.hasCapstoneArrowMasteryBonus(player)) return false;
        return isCapstoneInfiniteArrow(stack);
    }

    public static void refundOneArrow(class_3222 player, class_1799 template) {
        if (player == null || template == null || template.method_7960()) return;

        // Copies the template so the caller's stack stays as it was, and sets the count to 1 so
        // exactly one arrow comes back whatever the template held.
        class_1799 refund = template.method_7972();
        refund.method_7939(1);

        // If the inventory cannot take the arrow, it is dropped near the player instead.
        if (!player.method_31548().method_7394(refund)) {
            player.method_7328(refund, false);
        }
        // Pushes the changed inventory contents through the player's screen handler.
        player.field_7498.method_7623();
    }
}
