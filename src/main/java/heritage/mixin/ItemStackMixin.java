/*
 * Adds hooks on item stacks. A return hook on the tooltip method swaps in an ArrayList copy when
 * the returned list is not one. At the head of method_7970, the first int argument is replaced by
 * the result of HeritageCurseEffects.applyEtherealDurabilityLoss. A cancellable hook on the same
 * method skips it entirely for mod weapons. It also skips it while the entity is in lava by
 * method_5771, for amethyst, frost or astral armor in one of four slots. The static helpers are
 * plain membership tests on item and slot.
 */
package heritage.mixin;

import heritage.ModItems;
import heritage.enchant.HeritageCurseEffects;
import heritage.enchant.HeritageEnchantmentEffects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public class ItemStackMixin {

    /**
     * The tooltip content is unchanged; only a returned list that is not an ArrayList is replaced
     * by an ArrayList copy of it (setReturnValue ends the RETURN handlers after this one).
     */
    @Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
    private void heritage$modifyTooltip(class_1792.class_9635 context, @Nullable class_1657 player, class_1836 type, CallbackInfoReturnable<List<class_2561>> cir) {
        class_1799 stack = (class_1799) (Object) this;
        // Returns a mutable copy of the tooltip.
        List<class_2561> tooltip = new ArrayList<>((Collection) cir.getReturnValue());
        // An ArrayList return is left in place and the copy is dropped.
        if (!(cir.getReturnValue() instanceof ArrayList)) cir.setReturnValue(tooltip);
    }

    /**
     * Adjusts incoming durability damage for the Curse of Ethereal.
     */
    @ModifyVariable(method = "method_7970", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int heritage$applyEtherealCurseDurabilityLoss(int amount) {
        // The returned value replaces amount for the rest of method_7970.
        class_1799 stack = (class_1799) (Object) this;
        return HeritageCurseEffects.applyEtherealDurabilityLoss(stack, amount);
    }

    // Mod weapons never lose durability; amethyst, frost and astral armor keep theirs while the wearer is in lava.
    @Inject(method = "method_7970", at = @At("HEAD"), cancellable = true)
    private void heritage$keepAmethystArmorDurabilityInLava(int amount, class_1309 entity, class_1304 slot, CallbackInfo ci) {
        // Zero or negative amounts and a null entity return before any check, so in that case even
        // a mod weapon reaches the method body.
        if (amount <= 0 || entity == null) {
            return;
        }

        class_1799 stack = (class_1799) (Object) this;
        // Tested before the lava check, so mod weapons are spared wherever the entity is.
        if (HeritageEnchantmentEffects.isModWeapon(stack)) {
            ci.cancel();
            return;
        }

        if (!entity.method_5771()) {
            return;
        }

        // Item and slot must both match: an amethyst helmet damaged through a slot outside the
        // four armor slots still loses durability in lava.
        if ((isAmethystArmor(stack) || isFrostArmor(stack) || isAstralArmor(stack)) && isArmorSlot(slot)) {
            ci.cancel();
        }
    }

    /**
     * Only these four class_1304 constants count; every other slot returns false.
     */
    @Unique
    private static boolean isArmorSlot(class_1304 slot) {
        return slot == class_1304.field_6169
                || slot == class_1304.field_6174
                || slot == class_1304.field_6172
                || slot == class_1304.field_6166;
    }

    /**
     * True when the stack matches any of the four pieces by method_31574; isFrostArmor and
     * isAstralArmor follow the same pattern.
     */
    @Unique
    private static boolean isAmethystArmor(class_1799 stack) {
        return stack.method_31574(ModItems.AMETHYST_HELMET)
                || stack.method_31574(ModItems.AMETHYST_CHESTPLATE)
                || stack.method_31574(ModItems.AMETHYST_LEGGINGS)
                || stack.method_31574(ModItems.AMETHYST_BOOTS);
    }

    @Unique
    private static boolean isFrostArmor(class_1799 stack) {
        return stack.method_31574(ModItems.FROST_HELMET)
                || stack.method_31574(ModItems.FROST_CHESTPLATE)
                || stack.method_31574(ModItems.FROST_LEGGINGS)
                || stack.method_31574(ModItems.FROST_BOOTS);
    }

    @Unique
    private static boolean isAstralArmor(class_1799 stack) {
        return stack.method_31574(ModItems.ASTRAL_HELMET)
                || stack.method_31574(ModItems.ASTRAL_CHESTPLATE)
                || stack.method_31574(ModItems.ASTRAL_LEGGINGS)
                || stack.method_31574(ModItems.ASTRAL_BOOTS);
    }

}
