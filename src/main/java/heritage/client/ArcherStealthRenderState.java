package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Флаг полной невидимости лучника в состоянии рендера.
 */
@Environment(EnvType.CLIENT)
public interface ArcherStealthRenderState {
    /**
     * Stored per render state. True means the archer is to be drawn fully hidden.
     */
    boolean heritage$isArcherFullyInvisible();

    void heritage$setArcherFullyInvisible(boolean invisible);
}
