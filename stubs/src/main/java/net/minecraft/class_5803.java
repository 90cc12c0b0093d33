// Stand-in for Minecraft's CaveVines (intermediary class_5803): vines that may carry glow berries.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;

public interface class_5803 {
    class_2746 field_28688 = class_2746.method_11825("berries");

    /** The stand-in's cave vines blocks (head and body): plain blocks with the berries property. */
    final class StandinBlock extends class_2248 implements class_5803 {
        StandinBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected MapCodec<? extends StandinBlock> method_53969() {
            return method_54094(StandinBlock::new);
        }

        @Override
        List<class_2769<?>> properties() {
            return List.of(field_28688);
        }
    }
}
