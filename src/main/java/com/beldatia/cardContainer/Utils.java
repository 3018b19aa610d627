/*
 * Static helper: |value − (max − min)| / (max − min) as a float.
 */
package com.beldatia.cardContainer;

public class Utils {
	/**
	 * Example: max 10, min 2, value 4 gives |4 − 8| / 8 = 0.5; max equal to min divides by zero,
	 * giving Infinity or NaN.
	 */
	public static float functionNormalize(int max, int min, int value) {
		int intermediateValue = max - min;
		int yOffset = value - intermediateValue;

		// |value - (max - min)| / (max - min)
		return Math.abs((float) yOffset / (float) (intermediateValue));
	}
}
