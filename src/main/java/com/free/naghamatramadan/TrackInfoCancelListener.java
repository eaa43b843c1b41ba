package com.free.naghamatramadan;

import android.content.DialogInterface;

/**
 * The "getting track info" dialog cancelled: the loader stops and its item is dropped.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
	private final Audio72006 audio;

	TrackInfoCancelListener(final Audio72006 audio) {
		this.audio = audio;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (audio.trackInfoTask != null) {
			audio.trackInfoTask.cancel(true);
		}
		Audio72006.clearTrackInfoTask(audio);
		Audio72006.clearTrackInfoItem(audio);
	}
}
