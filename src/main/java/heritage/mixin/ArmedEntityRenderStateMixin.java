/*
 * Client-side hook at the end of the armed-entity render-state update that rewrites the held-item
 * data the state carries. An entity with ARCHER_FULL_INVIS has every item the state shows emptied,
 * its base and player flags cleared, and the dual-sword handling skipped. Otherwise, an entity
 * whose main-hand stack is DANZLEIF_AND_TYRFING has both hand item states re-resolved from freshly
 * built sword stacks, so it is drawn holding one blade in each hand. Because the hook runs at
 * TAIL, these writes replace whatever the original update stored.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_10426;
import net.minecraft.class_10442;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_10426.class)
public abstract class ArmedEntityRenderStateMixin {
    @Unique
    private static class_1799 heritage$netheriteSwordRenderStack() {
        // Each call builds a new stack, so the two hands never share one stack instance.
        return new class_1799(class_1802.field_22022);
    }

    /**
     * После основного обновления состояния перерисовывает обе руки отдельными незеритовыми мечами,
     * если в главной руке Danzleif and Tyrfing.
     */
    @Inject(method = "method_65577", at = @At("TAIL"))
    private static void heritage$renderDanzleifTyrfingAsDualNetheriteSwordsInThirdPerson(
            class_1309 entity,
            class_10426 state,
            class_10442 itemModelManager,
            float tickProgress,
            CallbackInfo ci
    ) {
        // Archer full stealth — зануляем все слоты.
        if (entity.method_6059(ModEffects.ARCHER_FULL_INVIS)) {
            // The stealth check comes first, so an invisible archer holding the dual blades still
            // shows nothing.
            heritage$applyArcherFullInvisibility(entity, state, itemModelManager);
            return;
        }
        if (!entity.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            return;
        }
        class_1799 rightSword = heritage$netheriteSwordRenderStack();
        class_1799 leftSword = heritage$netheriteSwordRenderStack();
        // Both branches pair field_55305 with the right sword under field_4320 and field_55307
        // with the left sword under field_4323. The arm from method_6068 only decides which slot
        // is resolved first.
        if (entity.method_6068() == class_1306.field_6183) {
            itemModelManager.method_65597(
                    state.field_55305,
                    rightSword,
                    class_811.field_4320,
                    entity
            );
            itemModelManager.method_65597(
                    state.field_55307,
                    leftSword,
                    class_811.field_4323,
                    entity
            );
        } else {
            itemModelManager.method_65597(
                    state.field_55307,
                    leftSword,
                    class_811.field_4323,
                    entity
            );
            itemModelManager.method_65597(
                    state.field_55305,
                    rightSword,
                    class_811.field_4320,
                    entity
            );
        }
    }

    /**
     * Полная невидимость лучника: выставляем флаги состояния и обнуляем все отображаемые предметы,
     * чтобы со стороны игрок не был отрисован.
     */
    @Unique
    private static void heritage$applyArcherFullInvisibility(
            class_1309 entity,
            class_10426 state,
            class_10442 itemModelManager
    ) {
        // Two base-state flags are set and field_61822 is zeroed before any item work.
        state.field_53333 = true;
        state.field_53461 = true;
        state.field_61822 = 0.0F;

        // Both extra item fields are emptied, and both hand item states are resolved again from
        // the empty stack, so nothing the original update built stays in the hands.
        state.field_63601 = class_1799.field_8037;
        state.field_63602 = class_1799.field_8037;
        itemModelManager.method_65597(
                state.field_55305,
                class_1799.field_8037,
                class_811.field_4320,
                entity
        );
        itemModelManager.method_65597(
                state.field_55307,
                class_1799.field_8037,
                class_811.field_4323,
                entity
        );

        // Only states that are a class_10034 at runtime have these four item fields. They are
        // emptied as well.
        if ((Object) state instanceof class_10034 biped) {
            biped.field_55309 = class_1799.field_8037;
            biped.field_53418 = class_1799.field_8037;
            biped.field_53419 = class_1799.field_8037;
            biped.field_53420 = class_1799.field_8037;
        }

        // On player states, seven boolean flags are switched off and two int fields are reset to
        // 0.
        if ((Object) state instanceof class_10055 player) {
            player.field_53532 = false;
            player.field_53543 = false;
            player.field_53544 = false;
            player.field_53530 = false;
            player.field_53531 = false;
            player.field_53545 = false;
            player.field_53546 = false;
            player.field_53539 = 0;
            player.field_53540 = 0;
        }
    }
}
