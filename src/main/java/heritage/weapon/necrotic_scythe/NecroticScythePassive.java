package heritage.weapon.necrotic_scythe;

import heritage.ModEffects;
import heritage.util.FriendlyFireUtil;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Cult passive of the Necrotic Scythe: its hits leave Heal Cut and Magic Vulnerability on the
 * target for two seconds. An illusion holding a cult scythe spreads the same marks to the enemies
 * around it once a second.
 */
public final class NecroticScythePassive {
    private static final int MARK_TICKS = 40;
    private static final int ILLUSION_PULSE_TICKS = 20;
    private static final double ILLUSION_RADIUS = 3.0;

    private NecroticScythePassive() {
    }

    public static void triggerCultHit(class_3222 player, class_1309 target, class_1799 weaponStack) {
        if (player == null || target == null || !target.method_5805() || !NecroticScytheCultHelper.hasCultUpgrade(weaponStack)) {
            return;
        }
        applyCultMarks(player, target);
    }

    /**
     * An illusion that deals no damage, or holds anything but a cult scythe, spreads nothing.
     */
    public static void tickIllusion(class_3222 owner, class_1309 illusion, class_1799 stack, float damageMultiplier) {
        if (owner == null || illusion == null || damageMultiplier <= 0.0F || !NecroticScytheCultHelper.hasCultUpgrade(stack)
                || illusion.field_6012 % ILLUSION_PULSE_TICKS != 0 || !(illusion.method_73183() instanceof class_3218 world)) {
            return;
        }
        for (class_1309 target : world.method_8390(class_1309.class, illusion.method_5829().method_1014(ILLUSION_RADIUS),
                entity -> entity != illusion && entity != owner && entity.method_5805() && FriendlyFireUtil.canDamage(owner, entity))) {
            applyCultMarks(illusion, target);
        }
    }

    private static void applyCultMarks(class_1309 source, class_1309 target) {
        if (ModEffects.NECROTIC_HEAL_CUT != null) {
            target.method_37222(new class_1293(ModEffects.NECROTIC_HEAL_CUT, MARK_TICKS, 0, false, true, true), source);
        }
        if (ModEffects.NECROTIC_MAGIC_VULNERABILITY != null) {
            target.method_37222(new class_1293(ModEffects.NECROTIC_MAGIC_VULNERABILITY, MARK_TICKS, 0, false, true, true), source);
        }
    }
}
