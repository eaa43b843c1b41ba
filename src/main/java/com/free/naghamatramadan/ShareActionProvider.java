package com.free.naghamatramadan;

import android.content.Context;
import android.content.Intent;

/**
 * ActionBarSherlock's share provider under the two short names the activity calls.
 */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {
	public ShareActionProvider(final Context context) {
		super(context);
	}

	/**
	 * The file that keeps the share history.
	 */
	final void a(final String shareHistoryFileName) {
		setShareHistoryFileName(shareHistoryFileName);
	}

	final void a(final Intent shareIntent) {
		setShareIntent(shareIntent);
	}
}
