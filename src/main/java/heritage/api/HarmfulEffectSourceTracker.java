package heritage.api;

import java.util.UUID;

import net.minecraft.class_1291;

/**
 * Tracks the source UUID for harmful effects applied by enemies.
 */
public interface HarmfulEffectSourceTracker {

    /**
     * Sets the player UUID that applied the harmful effect.
     *
     * @param effect     target effect type
     * @param sourceUuid player UUID, or {@code null} when source is unknown
     */
    void heritage$setHarmfulEffectSource(class_1291 effect, UUID sourceUuid);

    /**
     * Returns the source UUID for the harmful effect, if known.
     *
     * @param effect target effect type
     * @return player UUID, or {@code null}
     */
    UUID heritage$getHarmfulEffectSource(class_1291 effect);

    /**
     * Clears the cached source UUID for a single effect.
     *
     * @param effect target effect type
     */
    void heritage$clearHarmfulEffectSource(class_1291 effect);

    /**
     * Clears all cached source UUIDs.
     */
    void heritage$clearAllHarmfulEffectSources();
}
