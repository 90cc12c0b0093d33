package heritage.mob_scaling;

import net.minecraft.class_1320;

/**
 * 解除 {@code generic.max_health} 的原版上限。
 */
public final class MaxHealthAttributeUncap {
	private static final String GENERIC_MAX_HEALTH_TRANSLATION_KEY = "attribute.name.generic.max_health";
	private static final String MAX_HEALTH_TRANSLATION_KEY = "attribute.name.max_health";

	private MaxHealthAttributeUncap() {
	}

	public static boolean isMaxHealthAttribute(class_1320 attribute) {
		// Matches by translation key, so a null attribute or any other key gives false.
		return attribute != null && isMaxHealthTranslationKey(attribute.method_26830());
	}

	public static boolean isMaxHealthTranslationKey(String key) {
		return GENERIC_MAX_HEALTH_TRANSLATION_KEY.equals(key) || MAX_HEALTH_TRANSLATION_KEY.equals(key);
	}

	/**
	 * {@code max_health} 下限 1.0，上限不限制。
	 * <ul>
	 * <li>{@link Double#NaN}：与 {@code max} 搭配仍会得到 NaN，统一按 1.0 处理。</li>
	 * <li>{@link Double#NEGATIVE_INFINITY}：按 1.0 处理。</li>
	 * <li>正无穷：保留，表示【无上限】。</li>
	 * </ul>
	 */
	public static double clampMaxHealthWithoutUpperCap(double value) {
		if (Double.isNaN(value)) {
			return 1.0D;
		}
		if (value == Double.NEGATIVE_INFINITY) {
			return 1.0D;
		}
		// Lower values, including zero and negatives, become 1.0. For example, 0.5 becomes 1.0,
		// while 4096 and positive infinity pass through unchanged.
		return Math.max(1.0D, value);
	}
}
