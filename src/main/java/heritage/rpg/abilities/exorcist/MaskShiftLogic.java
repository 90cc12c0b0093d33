/*
 * Halves the duration of harmful status effects, either for effects already on an entity or for
 * one arriving while the entity has Mask Shift. Both paths build new instances that keep amplifier
 * and flags, using integer halving with a floor of 1.
 */
package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_4081;
import net.minecraft.class_6880;

/**
 * Shared “Mask Shift” debuff duration halving logic.
 */
public final class MaskShiftLogic {
    private MaskShiftLogic() {}

    public static void halveExistingDebuffs(class_1309 entity) {
        if (entity == null) return;

        // Entries are copied first because the second loop removes and re-adds effects on the
        // entity, which would disturb iteration over the live map.
        ArrayList<Map.Entry<class_6880<class_1291>, class_1293>> effects =
            new ArrayList<>(entity.method_6088().entrySet());

        List<class_1293> toReapply = new ArrayList<>();
        for (Map.Entry<class_6880<class_1291>, class_1293> entry : effects) {
            class_6880<class_1291> effectType = entry.getKey();
            class_1293 inst = entry.getValue();

            if (inst == null) continue;
            if (((class_1291) effectType.comp_349()).method_18792() != class_4081.field_18272) continue;
            // Durations of 1 or less, negatives included, are left alone. Otherwise 25 becomes 12
            // and 3 becomes 1.
            if (inst.method_5584() <= 1) continue;

            int newDuration = Math.max(1, inst.method_5584() / 2);
            toReapply.add(new class_1293(
                effectType,
                newDuration,
                inst.method_5578(),
                inst.method_5591(),
                inst.method_5581(),
                inst.method_5592()
            ));
        }

        for (class_1293 inst : toReapply) {
            // Removing first lets the shorter halved instance replace the old one instead of being
            // combined with it.
            entity.method_6016(inst.method_5579());
            entity.method_6092(inst);
        }
    }

    public static class_1293 halveIfNegative(class_1309 entity, class_1293 incoming) {
        if (entity == null || incoming == null) return incoming;
        // Only the entity's current Mask Shift state matters here. halveExistingDebuffs has no
        // such check, so its callers decide when existing effects are halved.
        if (!entity.method_6059(ModEffects.MASK_SHIFT)) return incoming;
        if (((class_1291) incoming.method_5579().comp_349()).method_18792() != class_4081.field_18272) return incoming;
        if (incoming.method_5584() <= 1) return incoming;

        return new class_1293(
            incoming.method_5579(),
            Math.max(1, incoming.method_5584() / 2),
            incoming.method_5578(),
            incoming.method_5591(),
            incoming.method_5581(),
            incoming.method_5592()
        );
    }

    // Alias for halveIfNegative.
    public static class_1293 halveIncomingIfNeeded(class_1309 entity, class_1293 incoming) {
        return halveIfNegative(entity, incoming);
    }
}
