/*
 * Records, for each harmful effect type, the UUID of the living entity that last applied it to
 * this entity, and exposes that record through the HarmfulEffectSourceTracker interface. The
 * RETURN handler on method_37222 runs only when that call returned true. It resolves the source to
 * a living entity and stores it under the effect's type. If no living source resolves, it removes
 * the entry for that type. Entering method_6012 drops every entry, and each entity instance has
 * its own map.
 */
package heritage.mixin;

import heritage.api.HarmfulEffectSourceTracker;
import heritage.rpg.DebuffAttributeUtil;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tracks the most recent living source that applied a harmful mob effect.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityHarmfulEffectSourceMixin implements HarmfulEffectSourceTracker {
    /**
     * The map is keyed by object identity rather than equals, so lookups must use the same type
     * instance. It holds at most one UUID per type, and each new put overwrites the last.
     */
    @Unique
    private final Map<class_1291, UUID> heritage$harmfulEffectSources = new IdentityHashMap<>();

    @Inject(method = "method_37222", at = @At("RETURN"))
    private void heritage$trackHarmfulEffectSource(class_1293 effect, class_1297 source, CallbackInfoReturnable<Boolean> cir) {
        // Effects that were not applied, null effects, and effects that DebuffAttributeUtil does
        // not count as harmful return early, so existing entries survive those calls.
        if (!cir.getReturnValueZ() || effect == null || !DebuffAttributeUtil.isHarmful(effect)) {
            return;
        }

        class_1291 type = effect.method_5579().comp_349();
        class_1309 livingSource = DebuffAttributeUtil.resolveLivingEffectSource(source);
        if (livingSource != null) {
            heritage$setHarmfulEffectSource(type, livingSource.method_5667());
        } else {
            // A harmful re-application with no living source clears the earlier attribution, so no
            // stale source remains.
            heritage$clearHarmfulEffectSource(type);
        }
    }

    /**
     * Runs at HEAD, so entries are cleared before method_6012 runs, whatever it later returns.
     */
    @Inject(method = "method_6012", at = @At("HEAD"))
    private void heritage$clearTrackedHarmfulEffectSources(CallbackInfoReturnable<Boolean> cir) {
        heritage$clearAllHarmfulEffectSources();
    }

    @Override
    public void heritage$setHarmfulEffectSource(class_1291 effect, UUID sourceUuid) {
        // Null arguments are dropped, so this setter never stores a null key or value.
        if (effect == null || sourceUuid == null) {
            return;
        }
        heritage$harmfulEffectSources.put(effect, sourceUuid);
    }

    @Override
    public UUID heritage$getHarmfulEffectSource(class_1291 effect) {
        if (effect == null) {
            return null;
        }
        // Returns null both for a null argument and for an untracked type.
        return heritage$harmfulEffectSources.get(effect);
    }

    @Override
    public void heritage$clearHarmfulEffectSource(class_1291 effect) {
        if (effect == null) {
            return;
        }
        heritage$harmfulEffectSources.remove(effect);
    }

    @Override
    public void heritage$clearAllHarmfulEffectSources() {
        heritage$harmfulEffectSources.clear();
    }
}
