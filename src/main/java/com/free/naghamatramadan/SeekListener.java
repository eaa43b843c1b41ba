package com.free.naghamatramadan;

import android.widget.SeekBar;

/**
 * Seeks the audio service when the user drags the seek bar, and shows the new time.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	private final Audio72006 audio;

	SeekListener(final Audio72006 audio) {
		this.audio = audio;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser && (audio.audioService != null)) {
			audio.audioService.seekTo(progress);
			Audio72006.setCurrentTime(audio, TimeFormatter.format(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
