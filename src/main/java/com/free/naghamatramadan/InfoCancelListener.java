package com.free.naghamatramadan;

import android.content.DialogInterface;

/**
 * The track info dialog cancelled with back: the info is no longer shown.
 */
final class InfoCancelListener implements DialogInterface.OnCancelListener {
	private final Audio72006 audio;

	InfoCancelListener(final Audio72006 audio) {
		this.audio = audio;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
