package heritage.mana;

/**
 * Интерфейс для доступа к мане у игрового объекта.
 */
public interface ManaAccess {
    /**
     * ManaRegenTicker and ManaSync reach this by casting class_3222 instances to this interface.
     */
    float heritage$getMana();
    float heritage$getMaxMana();

    void heritage$setMana(float value);

    void heritage$addMana(float delta);

    void heritage$setMaxMana(float value);

    /** Пытается потратить ману. */
    boolean heritage$trySpend(int amount);

    /** Синхронизирует текущую ману с клиентом. */
    void heritage$sync();
}
