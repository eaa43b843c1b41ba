/*
 * Checks that a launch through Host shows the app name as the action bar title and that the list
 * adapter holds exactly three AudioItems titled Tone 1 to Tone 3, in that order.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void opensWithTheAppTitleAndListsTheThreeTracks() {
		Audio72006 activity = new Host().start();

		assertEquals("Audio Player", activity.getSupportActionBar().getTitle());
		ListAdapter list = activity.getListAdapter();
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("Tone " + (i + 1), ((AudioItem) list.getItem(i)).getTitle());
		}
	}
}
