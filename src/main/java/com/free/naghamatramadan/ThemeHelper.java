package com.free.naghamatramadan;

import android.content.Context;

/**
 * Resolves a named theme to its action bar colour, the colour resource "actionbar_" + name; 0
 * when the app has none.
 */
final class ThemeHelper {
	final int resolveTheme(final Context context, final String name) {
		int colorId = context.getResources().getIdentifier("actionbar_" + name, "color", context.getPackageName());
		return (colorId != 0) ? context.getResources().getColor(colorId) : 0;
	}
}
