package heritage.effects;

import heritage.rpg.abilities.fox_rogue.FoxRogueNumbnessPassive;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

/**
 * Fox Rogue stun effect:
 * - movement is fully locked by applying a strong negative movement speed modifier
 * - runs damage over time every tick through FoxRogueNumbnessPassive
 */
public final class FoxRogueNumbnessEffect extends class_1291 {
    public FoxRogueNumbnessEffect() {
        super(class_4081.field_18272, 0xD98BFF);
        // Registered once in the constructor, so the move lock comes and goes with the effect
        // itself.
        this.method_5566(
                class_5134.field_23719,
                class_2960.method_60655("heritage", "fox_rogue_numbness_move_lock"),
                -1.0D,
                class_1322.class_1323.field_6330
        );
    }

    /**
     * Returns true on every tick, so the damage over time runs once per tick for the whole
     * duration.
     */
    @Override
    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
        FoxRogueNumbnessPassive.tickDamageOverTime(world, entity);
        return true;
    }
}
