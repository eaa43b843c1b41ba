/*
 * Launches the app through Host, prints the action bar title, each list row's two text lines, the
 * track shown as playing, the current and total time and whether pause or play is shown, then
 * draws the whole window into a PNG. NATIVE graphics mode makes the canvas draw real pixels.
 */
package com.free.naghamatramadan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would, under Robolectric: mvn test -Dtest=Start. It prints what the
 * screen shows and draws the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws IOException {
		Audio72006 activity = new Host().start();

		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convert view makes the adapter build a fresh row for each index, which must
			// hold text1 and text2 TextViews.
			View row = adapter.getView(i, null, activity.getListView());
			System.out.println("Row " + i + ": " + text(row, android.R.id.text1) + " / " + text(row, android.R.id.text2));
		}
		System.out.println("Now playing: " + text(activity, R.id.track_title));
		System.out.println("Time: " + text(activity, R.id.time_current) + " of " + text(activity, R.id.time_total));
		// Any visibility other than VISIBLE is reported as play.
		System.out.println("Button shown: "
				+ (activity.findViewById(R.id.pause).getVisibility() == View.VISIBLE ? "pause" : "play"));

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn to target/screen.png");
	}

	private static CharSequence text(final View view, final int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	private static CharSequence text(final Audio72006 activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
