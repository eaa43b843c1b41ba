package com.free.naghamatramadan;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the track info down to the description, or back to the offset saved before the
 * activity was recreated.
 */
final class ScrollToBottomRunnable implements Runnable {
	private final Audio72006 audio;

	private final ScrollView scrollView;

	ScrollToBottomRunnable(final Audio72006 audio, final ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (audio.trackInfoScrollY > 0) {
			scrollView.scrollTo(0, audio.trackInfoScrollY);
		} else {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
}
