/*
 * Matches the RINGTONE_SET and ERROR actions of SetRingtoneService, which Audio72006 registers it
 * for, and takes no action on either.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver {
	
	public SetRingtoneReceiver(final Audio72006 activity) {
		this.activity = activity;
	}
	
	final Audio72006 activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.free.naghamatramadan.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.free.naghamatramadan.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
