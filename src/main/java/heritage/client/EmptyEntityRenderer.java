/*
 * Generic renderer for any class_1297 subtype that adds no drawing of its own. method_55269 gives
 * the superclass a new, empty class_10017 on every call.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_5617;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public class EmptyEntityRenderer<T extends class_1297> extends class_897<T, class_10017> {

    public EmptyEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10017();
    }
}
