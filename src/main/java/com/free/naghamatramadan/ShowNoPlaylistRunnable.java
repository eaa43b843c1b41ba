package com.free.naghamatramadan;

import android.widget.Toast;

/**
 * No track to get info for: the "getting track info" dialog goes and a toast says so.
 */
final class ShowNoPlaylistRunnable implements Runnable {
	private final Audio72006 audio;

	ShowNoPlaylistRunnable(final Audio72006 audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		audio.removeDialog(Audio72006.GET_TRACK_INFO_DIALOG);
		Toast.makeText(audio, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	}
}
