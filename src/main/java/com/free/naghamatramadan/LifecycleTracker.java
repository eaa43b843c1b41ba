package com.free.naghamatramadan;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Hands the activity's lifecycle on to the networks of the fallback slot, and runs launch
 * requests.
 */
final class LifecycleTracker {
	private static final FallbackNetworkManager fallbackManager = new FallbackNetworkManager();

	private LifecycleTracker() {
	}

	/**
	 * Fills the fallback slot under the activity's content layout.
	 */
	static void onCreate(final Activity activity, final LinearLayout contentLayout) {
		fallbackManager.getNextFallbackNetwork(activity, contentLayout);
	}

	static void onStart(final Activity activity) {
		FallbackNetworkManager.notifyStart(activity);
	}

	static void onResume(final Activity activity) {
		FallbackNetworkManager.notifyResume(activity);
	}

	static void onPause(final Activity activity) {
		FallbackNetworkManager.checkNetworkStates();
	}

	static void onStop(final Activity activity) {
		FallbackNetworkManager.checkNetworks();
	}

	static void onDestroy(final Activity activity) {
		FallbackNetworkManager.notifyDestroy(activity);
	}

	static void onBackPressed(final Activity activity) {
		FallbackNetworkManager.clearNetworks();
	}

	/**
	 * The slot starts its search over when the activity comes back.
	 */
	static void onRestart() {
		fallbackManager.resetFallbackIndex();
	}

	/**
	 * Called before a launch: the next activity's slot starts its search from the first network.
	 */
	static void prepare() {
		fallbackManager.resetFallbackIndex();
	}

	static void schedule(final Activity activity, final LaunchRequest request) {
		activity.runOnUiThread(request);
	}
}
