package heritage.rpg;

import heritage.ModEffects;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Единый gate для RPG-способностей.
 */
public final class RpgAbilityBlock {
    private RpgAbilityBlock() {
    }

    /**
     * Блокирует активные навыки класса, если на игроке висит хотя бы один
     * из "глобальных" анти-скилл эффектов.
     */
    public static boolean isClassAbilitiesBlocked(class_3222 player) {
        return has(player, ModEffects.CLASS_ABILITY_BLOCK)
                || has(player, ModEffects.EXORCIST_FEAR)
                || has(player, ModEffects.NECROTIC_STUN_ENTRY);
    }

    /**
     * Passive abilities are blocked only by EXHAUSTION.
     */
    public static boolean isPassiveAbilitiesBlocked(class_3222 player) {
        return has(player, ModEffects.EXHAUSTION);
    }

    /**
     * Совместимо с разными типами входа:
     * - ModEffects.* (class_6880<class_1291>)
     * - class_1291 (ванилла объект эффекта)
     */
    private static boolean has(class_1309 entity, Object effectLike) {
        // A null effect, for example one not yet registered, counts as absent.
        if (effectLike == null) return false;

        // Самый нормальный путь: уже class_6880<class_1291>
        if (effectLike instanceof class_6880<?> anyEntry) {
            try {
                // The cast is unchecked, so an entry wrapping another type can only fail inside
                // the call. That failure is treated as absent.
                @SuppressWarnings("unchecked")
                class_6880<class_1291> entry = (class_6880<class_1291>) anyEntry;
                return entity.method_6059(entry);
            } catch (ClassCastException ignored) {
                return false;
            }
        }

        // Если подали сырой class_1291 (ванилу)
        if (effectLike instanceof class_1291 effect) {
            // A raw effect is turned into its registry entry before the check.
            class_6880<class_1291> entry = class_7923.field_41174.method_47983(effect);
            return entity.method_6059(entry);
        }

        return false;
    }
}
