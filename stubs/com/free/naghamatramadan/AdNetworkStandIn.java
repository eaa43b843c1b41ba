package com.free.naghamatramadan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad networks' SDKs, which are not part of this project: a network that has no
 * ad to load or show. The lifecycle calls still reach it through FallbackNetwork.
 */
public abstract class AdNetworkStandIn extends FallbackNetwork {
	@Override
	public final boolean loadInto(final Activity activity, final ViewGroup group, final FallbackConfig config) {
		return false;
	}

	@Override
	protected final int getViewId() {
		return 0;
	}

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final boolean show(final Activity activity, final View view) {
		return false;
	}
}
