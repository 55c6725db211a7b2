package jp.ne.talrorel.sketch.preference;

import android.graphics.Color;

/**
 * Colour text helpers of the colour picker: "#AARRGGBB" and "#RRGGBB".
 */
public class SketchColorPickerPreference {

	/**
	 * Reads "#RRGGBB" or "#AARRGGBB", with or without the "#".
	 * 
	 * @throws IllegalArgumentException when the text is no such colour
	 */
	public static int convertToColorInt(String argb) throws IllegalArgumentException {
		if (!argb.startsWith("#")) {
			argb = "#" + argb;
		}
		return Color.parseColor(argb);
	}

	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}

	public static String convertToRGB(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}
}
