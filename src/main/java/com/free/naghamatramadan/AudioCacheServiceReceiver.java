/*
 * A receiver whose onReceive ignores every broadcast and never touches its activity field.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio72006 activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Changes no state.
	}
}
