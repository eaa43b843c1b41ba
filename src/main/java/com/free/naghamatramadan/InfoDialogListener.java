package com.free.naghamatramadan;

import android.content.DialogInterface;

/**
 * The OK button of the track info dialog: the info is no longer shown.
 */
final class InfoDialogListener implements DialogInterface.OnClickListener {
	private final Audio72006 audio;

	InfoDialogListener(final Audio72006 audio) {
		this.audio = audio;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		audio.showingTrackInfo = false;
	}
}
