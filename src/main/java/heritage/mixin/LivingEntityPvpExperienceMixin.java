/*
 * At the tail of method_6078, credits a class_3222 attacker for a kill. ValkyrieLegionBuffs.onKill
 * runs for any victim. For class_1308 victims, PvP experience from PvpExperienceUtil is added to
 * the player's OneTalentState, unless HeritageCurseEffects suppresses mob rewards. The state is
 * synced only when addPvpExperience returns true.
 */
package heritage.mixin;

import heritage.enchant.HeritageCurseEffects;
import heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs;
import heritage.talents.one.OneTalentState;
import heritage.talents.one.PvpExperienceUtil;
import heritage.util.MCCompat;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityPvpExperienceMixin {
    @Inject(method = "method_6078", at = @At("TAIL"))
    private void heritage$grantPvpExperienceOnMobKill(class_1282 source, CallbackInfo ci) {
        class_1309 victim = (class_1309) (Object) this;
        // Nothing happens when method_8608 reports true on the victim's world.
        if (victim.method_73183().method_8608()) return;

        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_3222 player)) return;
        // A null server also stops the Valkyrie hook, since OneTalentState.get below needs the
        // server.
        if (MCCompat.server(player) == null) return;

        ValkyrieLegionBuffs.onKill(player, victim);

        if (!(victim instanceof class_1308 mob)) return;
        if (HeritageCurseEffects.shouldSuppressMobRewards(player, ((class_1309) (Object) this).method_5667())) return;

        int experience = PvpExperienceUtil.getMobKillPvpExperience(mob);
        // Zero or negative values mean this mob grants no PvP experience.
        if (experience <= 0) return;

        OneTalentState state = OneTalentState.get(MCCompat.server(player));
        if (state.addPvpExperience(player, experience)) {
            state.sync(player);
        }
    }
}
