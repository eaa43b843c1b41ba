package com.free.naghamatramadan;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeats a task every delay milliseconds on the main thread once runnable is posted, until it is
 * removed from handler. Audio72006 blinks the paused time with it.
 */
final class ProgressUpdater {
	final Handler handler = new Handler(Looper.getMainLooper());

	final long delay = 500L;

	boolean running;

	final Runnable runnable;

	ProgressUpdater(final Runnable task) {
		runnable = new Runnable() {
			@Override
			public void run() {
				task.run();
				handler.postDelayed(this, delay);
			}
		};
	}
}
