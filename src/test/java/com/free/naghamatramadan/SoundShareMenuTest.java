/*
 * Robolectric tests of the row context menu and the options menu. They cover setting a track as
 * ringtone, notification or alarm sound, sharing, the about dialog, stop and go-to-current,
 * launching screens and the fallback network hooks. Context menu items are picked by group id
 * through Drive. After a sound is set, host.waitFor waits for the default to appear before the
 * copy is checked in MediaStore against the asset bytes and the standard folder for its kind.
 * Static fields of FallbackNetworkManager are reached by reflection, and one test puts its own
 * network into a static slot and empties it afterwards.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SoundShareMenuTest {
	/**
	 * Group ids of the row context menu's items, matched by Drive.contextMenuItem; TrackInfoTest
	 * uses 6 for track info.
	 */
	private static final int RINGTONE = 1;

	private static final int NOTIFICATION = 2;

	private static final int ALARM = 3;

	private static final int SHARE = 4;

	private final Host host = new Host();

	/**
	 * Every test starts with external storage mounted; the refusal test switches it to removed
	 * itself to reach the no-storage case.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void setsATrackAsRingtoneNotificationSoundAndAlarm() throws Exception {
		Audio72006 activity = host.start();
		// The three arrays run in parallel: the i-th group sets the i-th RingtoneManager type, and
		// its copy must land in the i-th standard folder.
		int[] groups = {RINGTONE, NOTIFICATION, ALARM};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS,
				Environment.DIRECTORY_ALARMS};

		for (int i = 0; i < 3; i++) {
			final int type = types[i];
			// Row 1 is the second default track, tone2.ogg, which is why that asset's bytes are
			// compared.
			Drive.contextItem(activity, 1, groups[i]);
			// The default for the type is awaited before it is read, and the Uri it gives must
			// point into the external audio MediaStore table.
			assertTrue(host.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(host.app, type) != null));
			Uri sound = RingtoneManager.getActualDefaultRingtoneUri(host.app, type);
			assertTrue(sound.toString().startsWith("content://media/external/audio/media/"));
			try (InputStream copy = host.app.getContentResolver().openInputStream(sound);
					InputStream track = host.app.getAssets().open("Audio72006/playlist_491800_437239_72006/tone2.ogg");
					Cursor row = host.app.getContentResolver().query(sound, null, null, null, null)) {
				// The MediaStore copy must hold the same bytes as the packaged asset, and its
				// RELATIVE_PATH must be the folder that matches the type.
				assertArrayEquals(track.readAllBytes(), copy.readAllBytes());
				assertTrue(row.moveToFirst());
				assertEquals(folders[i], row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
			}
		}
	}

	@Test
	public void refusalsToastForNoStorageLiveStreamAndNoTelephony() throws Exception {
		Drive.savePlaylist(host, new String[] {"Tone", "tone1.ogg", "ASSET"},
				new String[] {"Live", "http://127.0.0.1:9/stream", "LIVE_STREAM"});
		Audio72006 activity = host.start();

		// Row 1 here is the live stream, and setting it as an alarm sound is refused with a toast.
		Drive.contextItem(activity, 1, ALARM);
		assertEquals("A live stream can't be set as alarm sound", ShadowToast.getTextOfLatestToast());

		// The ringtone item is taken before the phone type is set to none, because afterwards the
		// menu no longer offers it, as the assertNull below shows.
		MenuItem ringtone = Drive.contextMenuItem(activity, 0, RINGTONE);
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		activity.onContextItemSelected(ringtone);
		assertEquals("This device has no phone, so no ringtone can be set", ShadowToast.getTextOfLatestToast());
		assertNull(Drive.contextMenuItem(activity, 0, RINGTONE));

		// With storage removed, setting a notification sound is refused with a toast, and no
		// service is started for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Drive.contextItem(activity, 0, NOTIFICATION);
		assertEquals("Unable to set the notification sound: no external storage", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void sharesTheListeningToLineFromContextMenuOptionsMenuAndProvider() throws Exception {
		Audio72006 activity = host.start();

		// Sharing from a row uses that row's title, while the share option uses the current track,
		// Tone 1.
		Drive.contextItem(activity, 2, SHARE);
		assertEquals("Listening to Tone 3", sharedText(shadowOf(host.app).getNextStartedActivity()));

		Drive.option(activity, R.id.share);
		assertEquals("Listening to Tone 1", sharedText(shadowOf(host.app).getNextStartedActivity()));

		// Building the options menu also sets the share intent on the ActionBarSherlock chooser
		// model for share_history.xml. That intent is read back by reflection and must carry the
		// same line.
		Drive.optionsMenu(activity);
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel")
				.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object model = get.invoke(null, activity, "share_history.xml");
		Method getIntent = model.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		assertEquals("Listening to Tone 1", sharedText((Intent) getIntent.invoke(model)));
	}

	@Test
	public void sharedLineJoinsTheTagsThereAreAndAShareableUrl() throws Exception {
		// Tags follow as artist, album, year. Song has no artist, so its line shows (Best, 1999),
		// and Hymn has only an artist, so its line shows (Choir). Empty tags are left out, and
		// each remote track's line ends with its URL.
		Drive.savePlaylist(host, new String[] {"Song", "http://127.0.0.1:9/song.ogg", "REMOTE", "", "Best", "1999"},
				new String[] {"Hymn", "http://127.0.0.1:9/hymn.ogg", "REMOTE", "Choir", "", ""});
		Audio72006 activity = host.start();

		Drive.contextItem(activity, 0, SHARE);
		assertEquals("Listening to Song (Best, 1999) http://127.0.0.1:9/song.ogg",
				sharedText(shadowOf(host.app).getNextStartedActivity()));
		Drive.contextItem(activity, 1, SHARE);
		assertEquals("Listening to Hymn (Choir) http://127.0.0.1:9/hymn.ogg",
				sharedText(shadowOf(host.app).getNextStartedActivity()));
	}

	@Test
	public void aboutItemOpensTheAboutDialog() {
		Audio72006 activity = host.start();

		// The about option shows an alert whose message is the app name and the version on two
		// lines.
		Drive.option(activity, R.id.about);

		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Audio Player\nVersion 1.0",
				((TextView) about.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void stopAndGoToCurrentTrackFromTheOptionsMenu() {
		Audio72006 activity = host.start();

		Drive.option(activity, R.id.stop);
		host.run();
		assertEquals(PlayerState.Stopped, activity.audioService.getState());

		// After stop there is no current track, so going to it only shows a toast.
		Drive.option(activity, R.id.goto_current_track);
		assertEquals("No current track", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchesAnActivityByNameOrIntent() {
		Audio72006 activity = host.start();

		// A known screen name resolves to the Audio72006 class with CLEAR_TOP set. An unknown name
		// starts nothing, and launchIntent starts the intent as it is given.
		ActivityLauncher.launchActivityByName(activity, "Audio72006", "Player");
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Audio72006.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		ActivityLauncher.launchActivityByName(activity, "NoSuchScreen", "Nothing");
		assertNull(shadowOf(host.app).getNextStartedActivity());

		ActivityLauncher.launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/")));
		assertEquals(Intent.ACTION_VIEW, shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void lifecycleReachesTheNetworkInTheSlot() throws Exception {
		NullFallbackNetworkA network = new NullFallbackNetworkA();
		// The static nullNetworkOne slot is set by reflection so that the activity's lifecycle
		// calls reach this network. It is emptied in finally because a static value would carry
		// over into later tests.
		Field slot = FallbackNetworkManager.class.getDeclaredField("nullNetworkOne");
		slot.setAccessible(true);
		slot.set(null, network);
		try {
			Audio72006 activity = host.start();
			// Starting hands the activity to the network; pause, stop and destroy take it back and
			// clear the active flag the test set.
			assertTrue(network.activity == activity);
			network.active = true;
			host.controller.pause().stop().destroy();
			assertNull(network.activity);
			assertFalse(network.active);
		} finally {
			slot.set(null, null);
		}
	}

	@Test
	public void fallbackIndexMovesAsCoded() throws Exception {
		Audio72006 activity = host.start();
		// currentFallbackIndex is static, so it is reset first and read by reflection after each
		// step.
		Field index = FallbackNetworkManager.class.getDeclaredField("currentFallbackIndex");
		index.setAccessible(true);
		FallbackNetworkManager manager = new FallbackNetworkManager();

		manager.resetFallbackIndex();
		assertEquals(0, index.get(null));
		// Each call with a view moves the index on by one, so two calls take it from 0 to 2. A
		// null view leaves it at 2, and launching an intent sets it back to 0.
		manager.getNextFallbackNetwork(activity, activity.getListView());
		manager.getNextFallbackNetwork(activity, activity.getListView());
		assertEquals(2, index.get(null));
		manager.getNextFallbackNetwork(activity, null);
		assertEquals(2, index.get(null));
		ActivityLauncher.launchIntent(activity, new Intent(Intent.ACTION_VIEW));
		assertEquals(0, index.get(null));
	}

	/**
	 * Requires an ACTION_SEND intent and returns its EXTRA_TEXT, the shared line.
	 */
	private static String sharedText(final Intent intent) {
		assertNotNull(intent);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}
}
