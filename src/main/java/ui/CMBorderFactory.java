/*
 * Lazily creates and caches one shared CMBorder per style, using the "cm_" or "shadow_" image
 * prefix, so every caller of a getter receives the same instance and its setters affect them all.
 */
package ui;

import java.util.ArrayList;

public class CMBorderFactory {
	private static ArrayList<CMBorder> borders;
	private static CMBorder standardBorder;
	private static CMBorder shadowBorder;

	public static CMBorder getBorder() {
		if (standardBorder == null) {
			standardBorder = new CMBorder("cm_",false);
		}
		return standardBorder;
	}
	public static CMBorder getShadowBorder() {
		if (shadowBorder == null) {
			shadowBorder = new CMBorder("shadow_",false);
		}
		return shadowBorder;
	}
}
