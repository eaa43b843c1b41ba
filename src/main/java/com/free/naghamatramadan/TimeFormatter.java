package com.free.naghamatramadan;

import java.util.Locale;

final class TimeFormatter {
	private TimeFormatter() {
	}

	/**
	 * Milliseconds as minutes and seconds, e.g. 65000 gives "1:05".
	 */
	static String format(final int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
