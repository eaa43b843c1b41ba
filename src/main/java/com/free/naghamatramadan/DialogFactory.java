/*
 * Builds the About dialog. It reads the installed version name from the package manager and
 * formats it with the app name into the about text. The dialog has an OK button that only
 * dismisses it.
 */
package com.free.naghamatramadan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

final class DialogFactory {
	private DialogFactory() {
	}

	/**
	 * The app's title and version.
	 */
	static Dialog createAboutDialog(final Activity activity) {
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package can't be found, the version is left empty and the dialog is still
			// shown.
			version = "";
		}
		return new AlertDialog.Builder(activity).setTitle(R.string.about)
				.setMessage(activity.getString(R.string.about_text, activity.getString(R.string.app_name), version))
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
