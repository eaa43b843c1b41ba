package com.free.naghamatramadan;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The app's action bar and shared menu items. A theme style here is the set of ActionBar display
 * options the bar shows.
 */
final class UiHelper {
	private UiHelper() {
	}

	static int getDefaultThemeStyle(final Activity activity) {
		return ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
	}

	/**
	 * A background colour of 0 leaves the theme's background.
	 */
	static void setupActionBar(final ActionBar actionBar, final boolean homeAsUp, final int backgroundColor) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		if (backgroundColor != 0) {
			actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		}
	}

	static void applyActionBarTheme(final Activity activity, final ActionBar actionBar, final int themeStyle) {
		actionBar.setTitle(getAppTitle(activity, themeStyle));
		refreshActionBar(actionBar, themeStyle);
	}

	static void refreshActionBar(final ActionBar actionBar, final int themeStyle) {
		if (actionBar != null) {
			actionBar.setDisplayOptions(themeStyle, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	static String getAppTitle(final Activity activity, final int themeStyle) {
		return activity.getString(R.string.app_name);
	}

	/**
	 * Opens the about dialog for the About item; false for any other item.
	 */
	static boolean handleMenuItem(final Activity activity, final MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(Audio72006.ABOUT_DIALOG);
			return true;
		}
		return false;
	}
}
