/*
 * Declares an empty abstract class with no annotations, fields or methods.
 */
package heritage.mixin;

public abstract class MilkKeepsCustomEffectsMixin {
}
