// Stand-in for Minecraft's PotionContentsComponent (intermediary class_1844): potion, colour, custom effects, name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_1844 {
    /** DEFAULT */
    public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty(), List.of(), Optional.empty());

    final Optional<class_6880<class_1842>> potion;
    final Optional<Integer> customColor;
    final List<class_1293> customEffects;
    final Optional<String> customName;

    public class_1844(Optional<class_6880<class_1842>> potion, Optional<Integer> customColor, List<class_1293> customEffects, Optional<String> customName) {
        this.potion = potion;
        this.customColor = customColor;
        this.customEffects = List.copyOf(customEffects);
        this.customName = customName;
    }

    /** getEffects: the potion's effects, then the custom ones */
    public Iterable<class_1293> method_57397() {
        List<class_1293> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.comp_349().effects));
        all.addAll(customEffects);
        return all;
    }

    /** The effects applied to whoever drinks it, as fresh instances. */
    public boolean standinApply(class_1309 user) {
        boolean any = false;
        for (class_1293 effect : method_57397()) {
            user.method_6092(new class_1293(effect.method_5579(), effect.method_5584(), effect.method_5578()));
            any = true;
        }
        return any;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1844 other && potion.equals(other.potion) && customColor.equals(other.customColor)
                && customEffects.equals(other.customEffects) && customName.equals(other.customName);
    }

    @Override
    public int hashCode() {
        // Hashes only the potion and the custom effects, where the game's record hashes all four
        // fields; equal contents still share a hash, because equals compares all four.
        return potion.hashCode() * 31 + customEffects.hashCode();
    }
}
