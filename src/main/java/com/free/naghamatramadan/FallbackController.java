package com.free.naghamatramadan;

import android.app.Activity;
import android.view.View;

/**
 * Chooses the network shown in the fallback slot.
 */
interface FallbackController {
	void getNextFallbackNetwork(Activity activity, View view);

	void resetFallbackIndex();
}
