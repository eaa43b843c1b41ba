package com.free.naghamatramadan;

import android.content.Context;
import android.preference.PreferenceManager;

final class PodcastPreferences {
	private PodcastPreferences() {
	}

	/**
	 * The stream mode kept in the default preferences under "stream_mode", STREAM when unset.
	 */
	static StreamMode getStreamMode(final Context context) {
		return StreamMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("stream_mode", StreamMode.STREAM.name()));
	}
}
