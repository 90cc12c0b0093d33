/*
 * On the client, this post-processes the finished tooltip list returned by class_1799's
 * method_7950. When HeritageEnchantmentLimits reports a limit of zero or more for the stack, the
 * line that equals the item's registry id is moved to the end of the list.
 * ScrollableItemTooltipClient.compact then works on the same list. require = 0 lets loading
 * continue if the injection point is not found.
 */
package heritage.mixin;

import heritage.client.ScrollableItemTooltipClient;
import heritage.enchant.HeritageEnchantmentLimits;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(value = class_1799.class, priority = 2000)
public abstract class ItemStackScrollableTooltipMixin {

	@Inject(method = "method_7950", at = @At("RETURN"), require = 0)
	private void heritage$compactFullyBuiltTooltip(class_1792.class_9635 context, class_1657 player, class_1836 type, CallbackInfoReturnable<List<class_2561>> cir) {
		List<class_2561> tooltip = cir.getReturnValue();
		// Null or empty lists return early, so neither the id move nor compact ever sees them.
		if (tooltip == null || tooltip.isEmpty()) {
			return;
		}
		class_1799 self = (class_1799) (Object) this;
		if (HeritageEnchantmentLimits.getLimit(self) >= 0) {
			heritage$moveAdvancedItemIdToBottom(self, tooltip);
		}
		ScrollableItemTooltipClient.compact(self, tooltip);
	}

	/**
	 * The search starts at index 1, so the first line is never moved. Only the first later line
	 * whose trimmed text equals the id is moved. For example, [name, id, lore] becomes [name,
	 * lore, id].
	 */
	private static void heritage$moveAdvancedItemIdToBottom(class_1799 stack, List<class_2561> tooltip) {
		String registryId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
		for (int i = 1; i < tooltip.size(); i++) {
			class_2561 line = tooltip.get(i);
			if (line == null || !registryId.equals(line.getString().trim())) {
				continue;
			}
			tooltip.remove(i);
			tooltip.add(line);
			return;
		}
	}
}
