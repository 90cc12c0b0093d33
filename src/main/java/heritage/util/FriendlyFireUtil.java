/*
 * Decides whether one living entity may hurt another. canDamage is the negation of isProtected.
 * isProtected shields a null target, the attacker itself, and pairs linked by method_5722 in
 * either direction. It also shields tamed class_1321 pets whose owner is the attacker or is linked
 * to it the same way.
 */
package heritage.util;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;

public final class FriendlyFireUtil {
    private FriendlyFireUtil() {
    }

    public static boolean canDamage(class_1309 owner, class_1309 target) {
        return !isProtected(owner, target);
    }

    public static boolean isProtected(class_1309 owner, class_1309 target) {
        // The target is checked first, so a null target is protected even when the owner is also
        // null; a null owner alone protects nothing.
        if (target == null) {
            return true;
        }
        if (owner == null) {
            return false;
        }
        if (target == owner) {
            return true;
        }

        if (owner.method_5722(target) || target.method_5722(owner)) {
            return true;
        }

        // Tamed pets of the owner or of the owner's teammates are protected as well
        if ((Object) target instanceof class_1321 tameable && tameable.method_6181()) {
            class_1297 petOwner = tameable.method_35057();
            if (petOwner != null) {
                // Owners are compared by their method_5667 ids, not by reference, so a different
                // object with the same id still counts as the owner.
                if (petOwner.method_5667().equals(owner.method_5667())) {
                    return true;
                }
                if (owner.method_5722(petOwner) || petOwner.method_5722(owner)) {
                    return true;
                }
            }
        }

        return false;
    }
}
