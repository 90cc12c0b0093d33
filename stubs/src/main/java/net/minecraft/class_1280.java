// Stand-in for Minecraft's DamageUtil (intermediary class_1280): armor reduction.
package net.minecraft;

public class class_1280 {
    /** Damage left after armor: armor counts down by damage / (2 + toughness / 4), kept between armor / 5 and 20, 4% per point. */
    public static float method_5496(class_1309 wearer, float damage, class_1282 source, float armor, float toughness) {
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor - damage / toughnessFactor, armor * 0.2F);
        effective = Math.max(0.0F, Math.min(effective, 20.0F));
        return damage * (1.0F - effective / 25.0F);
    }
}
