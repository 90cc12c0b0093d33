// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617): makes an entity renderer from a context.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T, ?> create(class_5618 context);

    class class_5618 {
        private final class_10442 itemModelManager = new class_10442();

        public class_630 method_32167(class_5601 layer) {
            return EntityModelLayerRegistry.standinGet(layer).method_32109();
        }

        public class_10442 standinItemModelManager() {
            return itemModelManager;
        }
    }
}
