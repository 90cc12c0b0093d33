/*
 * Client-only redirects of the two hand-stack lookups in class_989's method_17162; they change
 * only what is drawn, never the entity's real stacks. Under ARCHER_FULL_INVIS both lookups return
 * class_1799.field_8037. Otherwise a DANZLEIF_AND_TYRFING stack from method_6047 is swapped for a
 * netherite sword stack. The method_6079 stack is swapped too when method_7960 holds for it and
 * method_6047 holds that item, so one item is drawn as two swords.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
public abstract class HeldItemFeatureRendererMixin {
    /**
     * Built once at class load and shared by both redirects and every render call.
     */
    @Unique
    private static final class_1799 HERITAGE$NETHERITE_SWORD_RENDER_STACK = new class_1799(class_1802.field_22022);

    @Redirect(
            method = "method_17162",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6047()Lnet/minecraft/class_1799;")
    )
    private class_1799 heritage$renderDanzleifMainHandAsNetheriteSword(class_1309 entity) {
        if (entity.method_6059(ModEffects.ARCHER_FULL_INVIS)) {
            return class_1799.field_8037;
        }
        class_1799 stack = entity.method_6047();
        if (stack.method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            return HERITAGE$NETHERITE_SWORD_RENDER_STACK;
        }
        return stack;
    }

    @Redirect(
            method = "method_17162",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6079()Lnet/minecraft/class_1799;")
    )
    private class_1799 heritage$renderEmptyOffHandAsExtraNetheriteSword(class_1309 entity) {
        if (entity.method_6059(ModEffects.ARCHER_FULL_INVIS)) {
            return class_1799.field_8037;
        }
        class_1799 stack = entity.method_6079();
        // A non-empty method_6079 stack is always drawn as it is, even beside
        // DANZLEIF_AND_TYRFING.
        if (stack.method_7960() && entity.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            return HERITAGE$NETHERITE_SWORD_RENDER_STACK;
        }
        return stack;
    }
}
