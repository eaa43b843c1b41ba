package com.free.naghamatramadan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils {
	private NetworkUtils() {
	}

	/**
	 * True when the context kept by Utils.init sees a connected network.
	 */
	static boolean isAvailable() {
		if (Utils.context == null) {
			return false;
		}
		ConnectivityManager manager =
				(ConnectivityManager) Utils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null) && info.isConnected();
	}
}
