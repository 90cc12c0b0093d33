/*
 * Marks damage as coming from an ability by building a new source with the same three values as
 * the wrapped one, in a subclass that also reports the field_42969 tag.
 */
package heritage.combat;

import net.minecraft.class_1282;
import net.minecraft.class_6862;
import net.minecraft.class_8103;
import net.minecraft.class_8110;

/**
 * Wraps a damage source to mark it as Heritage ability damage.
 */
public final class AbilityDamageSource extends class_1282 {
    private AbilityDamageSource(class_1282 original) {
        super(original.method_48793(), original.method_5526(), original.method_5529());
    }

    public static class_1282 wrap(class_1282 source) {
        // Null and already wrapped sources come back unchanged, so wrapping twice never nests.
        if (source == null || source instanceof AbilityDamageSource) {
            return source;
        }
        return new AbilityDamageSource(source);
    }

    public static boolean isAbilityDamage(class_1282 source) {
        return source instanceof AbilityDamageSource;
    }

    @Override
    public boolean method_48789(class_6862<class_8110> tag) {
        if (class_8103.field_42969.equals(tag)) {
            return true;
        }
        return super.method_48789(tag);
    }
}
