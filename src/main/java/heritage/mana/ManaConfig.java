package heritage.mana;

import heritage.talents.one.OneTalentBonuses;

import net.minecraft.class_3222;

/**
 * Базовые параметры маны и их связь с классовыми очками синего дерева.
 */
public final class ManaConfig {
    /** Базовый максимум маны до вложений в синие очки. */
    public static final float DEFAULT_MAX_MANA = 15.0f;

    /** Начальная мана. */
    public static final float DEFAULT_START_MANA = 15.0f;

    /** Базовая регенерация маны в секунду. */
    public static final float REGEN_PER_SECOND = 0.9f;

    /** Добавка к максимуму маны за одно вложенное классовое очко синего дерева. */
    public static final float MAX_MANA_PER_BLUE_CLASS_POINT = 1.5f;

    /** Добавка к регенерации маны в сек за одно вложенное классовое очко синего дерева. */
    public static final float REGEN_PER_BLUE_CLASS_POINT = 0.05f;

    private ManaConfig() {
    }

    /**
     * Linear in invested blue class points: with 4 points, 15 + 4 * 1.5 = 21.
     */
    public static float getMaxMana(class_3222 player) {
        return DEFAULT_MAX_MANA + getBlueClassInvestment(player) * MAX_MANA_PER_BLUE_CLASS_POINT;
    }

    /**
     * With 4 points, each regen step gives 0.9 + 4 * 0.05 = 1.1.
     */
    public static float getRegenPerSecond(class_3222 player) {
        return REGEN_PER_SECOND + getBlueClassInvestment(player) * REGEN_PER_BLUE_CLASS_POINT;
    }

    /**
     * Both formulas share this one count, so max mana and regen always scale together.
     */
    private static int getBlueClassInvestment(class_3222 player) {
        return OneTalentBonuses.getInvestedBlueClassPoints(player);
    }
}
