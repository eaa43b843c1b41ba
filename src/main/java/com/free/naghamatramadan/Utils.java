package com.free.naghamatramadan;

import android.content.Context;

/**
 * Keeps the application context for helpers that have none of their own, such as NetworkUtils.
 */
final class Utils {
	static Context context;

	private Utils() {
	}

	static void init(final Context appContext) {
		context = appContext.getApplicationContext();
	}
}
