/*
 * Wraps one activity start as a Runnable, so LifecycleTracker.schedule can post it onto the
 * activity's UI thread.
 */
package com.free.naghamatramadan;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an intent from an activity when run.
 */
final class LaunchRequest implements Runnable {
	private final Activity activity;

	private final Intent intent;

	LaunchRequest(final Activity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
	}
}
