/*
 * Robolectric tests of how the playlist is loaded, saved, refreshed and ordered. On start the
 * activity reads Audio72006_playlist.json from the app files directory when that file is fresh and
 * valid. When the file is absent, dated 25 hours back, or not valid JSON, the three-track list is
 * built anew and written back. The refresh option rebuilds the list through a started service and
 * shows a spinner as the item's action view while it runs. Shuffle and repeat modes are checked in
 * the views, the toasts, the activity's preferences and the service, and Drive.savePlaylist
 * prepares the file before a start.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	private final Host host = new Host();

	@Test
	public void firstStartListsTheArrayTracksAndSavesThem() throws Exception {
		Audio72006 activity = host.start();

		// With no saved file the list holds three tracks, the file is written with tone3.ogg as
		// the third uri, and the manager reports SAVED.
		assertEquals(3, activity.getListAdapter().getCount());
		File saved = new File(host.app.getFilesDir(), "Audio72006_playlist.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertEquals("tone3.ogg", json.getJSONArray("items").getJSONObject(2).getString("uri"));
		assertEquals(PlaylistStatus.SAVED, Audio72006_PlaylistManager.getStatus(activity));
	}

	@Test
	public void startAndRestartWithin24HoursLoadTheSavedFile() throws Exception {
		Drive.savePlaylist(host, new String[] {"Saved", "tone2.ogg", "ASSET"});
		// A fresh saved file is loaded as it is, so its single track takes the place of the
		// default three.
		Audio72006 activity = host.start();
		assertEquals(1, activity.getListAdapter().getCount());

		// Stopping and restarting reads the file again: the two-track file written while the
		// activity was stopped is what the list shows after restart, with B at index 1.
		host.controller.pause().stop();
		host.run();
		Drive.savePlaylist(host, new String[] {"A", "tone1.ogg", "ASSET"}, new String[] {"B", "tone3.ogg", "ASSET"});
		host.controller.restart().resume();
		host.run();
		assertEquals("B", ((AudioItem) activity.getListAdapter().getItem(1)).getTitle());
	}

	@Test
	public void staleOrCorruptFileIsExpandedInstead() throws Exception {
		File saved = Drive.savePlaylist(host, new String[] {"Saved", "tone2.ogg", "ASSET"});
		// Backdating the file by 25 hours makes it stale, so it is ignored and the default three
		// tracks are built instead.
		saved.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		assertEquals(3, host.start().getListAdapter().getCount());

		host.controller.pause().stop().destroy();
		// The truncated JSON object cannot be parsed, and that leads to the same rebuild as a
		// stale file.
		Files.write(saved.toPath(), "{\"items\":".getBytes(StandardCharsets.UTF_8));
		assertEquals(3, host.start().getListAdapter().getCount());
	}

	@Test
	public void refreshShowsTheSpinnerExpandsAgainAndHidesIt() {
		Audio72006 activity = host.start();
		Playlist before = activity.playlist;

		Menu menu = Drive.optionsMenu(activity);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// Right after refresh is selected, the item carries an action view, the spinner. After
		// host.run() it is cleared, and a new Playlist instance with three tracks replaces the old
		// one.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
		assertNotNull(refresh.getActionView());
		host.run();

		assertNull(refresh.getActionView());
		assertNotSame(before, activity.playlist);
		assertEquals(3, activity.playlist.size());
	}

	@Test
	public void failedExpandSendsErrorExpandingAndHidesTheSpinner() {
		Audio72006 activity = host.start();
		Menu menu = Drive.optionsMenu(activity);
		MenuItem refresh = menu.findItem(R.id.refresh);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);

		// The refresh started a service. Its intent is taken, given a files resource id of 0, and
		// passed straight to the service's onStartCommand so that the expansion fails.
		Intent expand = shadowOf(host.app).getNextStartedService();
		expand.putExtra("com.free.naghamatramadan.PlaylistManager.extra.FILES_RES_ID", 0);
		host.service(Audio72006_PlaylistManager.class).onStartCommand(expand, 0, 1);
		host.run();

		// The last broadcast must be the ERROR action with status ERROR_EXPANDING, and the spinner
		// must be gone even though the expansion failed.
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.ERROR", last.getAction());
		assertEquals("ERROR_EXPANDING", last.getStringExtra("com.free.naghamatramadan.PlaylistManager.extra.STATUS"));
		assertNull(refresh.getActionView());
	}

	@Test
	public void shuffleBoxAndSubmenuSwitchTheOrderAndKeepTheMode() {
		Audio72006 activity = host.start();

		// With shuffle on, only the presence of indices 0, 1 and 2 in the order is checked, not
		// their sequence.
		activity.findViewById(R.id.indicator_shuffle_box).performClick();
		assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_shuffle_on, Drive.imageOf(activity, R.id.indicator_shuffle));
		assertEquals("SHUFFLE", prefs(activity).getString("PLAYLIST_MODE", null));
		assertTrue(activity.playlist.getOrder().containsAll(Arrays.asList(0, 1, 2)));

		activity.findViewById(R.id.indicator_shuffle_box).performClick();
		assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_shuffle_off, Drive.imageOf(activity, R.id.indicator_shuffle));
		// Turning shuffle off brings back the plain order 0, 1, 2.
		assertEquals(Arrays.asList(0, 1, 2), activity.playlist.getOrder());

		// The options submenu sets the same mode as the box, stores it under PLAYLIST_MODE, and
		// shows it checked when the menu is built again.
		Drive.option(activity, R.id.shuffle_mode_on);
		assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());
		assertEquals("SHUFFLE", prefs(activity).getString("PLAYLIST_MODE", null));
		assertTrue(Drive.optionsMenu(activity).findItem(R.id.shuffle_mode_on).isChecked());
	}

	@Test
	public void repeatBoxCyclesOffOneAllAndBack() {
		Audio72006 activity = host.start();
		String[] toasts = {"Repeating the current song", "Repeating all songs", "Repeat is off"};
		int[] images = {R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all,
				R.drawable.ic_indicator_repeat_off};
		RepeatMode[] modes = {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF};

		// Starting from OFF, three clicks step through ONE_TRACK, ALL_TRACKS and back to OFF. Each
		// step is checked in the toast, the indicator image, the stored REPEAT_MODE name and the
		// service's mode.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.indicator_repeat_box).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(images[i], Drive.imageOf(activity, R.id.indicator_repeat));
			assertEquals(modes[i].name(), prefs(activity).getString("REPEAT_MODE", null));
			assertEquals(modes[i], activity.audioService.getRepeatMode());
		}
	}

	@Test
	public void previousAndNextMoveTheSelectionWhileTheServicePlaysNoPlaylist() {
		Audio72006 activity = host.start();
		// With no playlist in the service, next and previous still move the activity's own
		// selection: 0 to 1, back to 0, then wrapping to 2. The service is left with none.
		activity.audioService.setPlaylist(null);

		activity.findViewById(R.id.next).performClick();
		assertEquals(1, activity.playlist.getCurrentIndex());
		activity.findViewById(R.id.prev).performClick();
		activity.findViewById(R.id.prev).performClick();
		assertEquals(2, activity.playlist.getCurrentIndex());
		assertNull(activity.audioService.getPlaylist());
	}

	/**
	 * The preferences file the activity stores PLAYLIST_MODE and REPEAT_MODE in, read under its
	 * own name.
	 */
	private static android.content.SharedPreferences prefs(final Audio72006 activity) {
		return activity.getSharedPreferences("com.free.naghamatramadan.AudioActivity", Context.MODE_PRIVATE);
	}
}
