/*
 * Defines a registry key for a heritage damage type and deals damage of that type. damage resolves
 * the key against the world's damage type registry and builds a source with no attacker or direct
 * entity. isTrueDamage tests whether a source has this type.
 */
package heritage.weapon.PhoenixBow;

import heritage.util.MCCompat;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

public final class PhoenixTrueDamage
{
    public static final class_5321<class_8110> TYPE = class_5321.method_29179(
        class_7924.field_42534,
        class_2960.method_60655("heritage", "phoenix_true_damage")
    );

    private PhoenixTrueDamage()
    {
    }

    public static boolean isTrueDamage(class_1282 source)
    {
        return source != null && source.method_49708(TYPE);
    }

    public static boolean damage(class_3218 world, class_1309 target, float amount)
    {
        // Null arguments, non-positive amounts and targets failing method_5805 return false
        // without any damage being dealt.
        if (world == null || target == null || amount <= 0.0F || !target.method_5805())
        {
            return false;
        }

        class_6880<class_8110> type = world.method_30349()
            .method_30530(class_7924.field_42534)
            .method_46747(TYPE);
        // The result is whatever MCCompat.damage reports.
        return MCCompat.damage(target, new class_1282(type, null, null), amount);
    }
}
