/*
 * Draws the phoenix entity on the client. It bakes PhoenixEntityModel from its layer key, returns
 * one fixed texture for every state, and creates a fresh render state for each entity.
 */
package heritage.entity.phoenix.client;

import heritage.entity.phoenix.PhoenixEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class PhoenixEntityRenderer extends class_927<PhoenixEntity, class_10042, PhoenixEntityModel> {
    private static final class_2960 TEXTURE = class_2960.method_60655("heritage", "textures/entity/phoenix.png");

    public PhoenixEntityRenderer(class_5617.class_5618 context) {
        // 1.25F is passed as the shadow radius.
        super(context, new PhoenixEntityModel(context.method_32167(PhoenixEntityModel.LAYER_LOCATION)), 1.25F);
    }

    @Override
    public class_10042 method_55269() {
        return new class_10042();
    }

    public class_2960 method_3885(class_10042 state) {
        return TEXTURE;
    }

    protected float method_55831(class_10017 renderState) {
        // The cast narrows the general state to class_10042, which the superclass method requires.
        return super.method_55832((class_10042) renderState);
    }
}
