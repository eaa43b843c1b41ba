package com.free.naghamatramadan;

import android.widget.Toast;

/**
 * The track could not be read: the "getting track info" dialog goes and a toast says so.
 */
final class ShowErrorRunnable implements Runnable {
	private final Audio72006 audio;

	private final AudioItem item;

	ShowErrorRunnable(final Audio72006 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void run() {
		audio.removeDialog(Audio72006.GET_TRACK_INFO_DIALOG);
		Toast.makeText(audio, audio.getString(R.string.error_reading_track, item.getTitle()),
				Toast.LENGTH_LONG).show();
	}
}
