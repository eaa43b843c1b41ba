package com.free.naghamatramadan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network of the fallback slot. FallbackNetworkManager marks the chosen one active, shows it
 * in the view with its id, and hands it the activity's lifecycle.
 */
public abstract class FallbackNetwork {
	FallbackController owner;

	boolean active;

	/**
	 * The activity the network is running in, from onStart or onResume until onDestroy.
	 */
	Activity activity;

	public abstract boolean loadInto(Activity activity, ViewGroup group, FallbackConfig config);

	protected abstract int getViewId();

	protected abstract boolean isAvailable();

	protected abstract boolean show(Activity activity, View view);

	void onStart(final Activity activity) {
		this.activity = activity;
	}

	void onResume(final Activity activity) {
		this.activity = activity;
	}

	void onDestroy(final Activity activity) {
		this.activity = null;
		active = false;
	}
}
