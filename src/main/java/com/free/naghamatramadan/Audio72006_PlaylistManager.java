/*
 * Runs the three playlist steps, load, expand and save, one per start command, chosen by the
 * intent's action. Each step sets the static status on entry and again on exit, then broadcasts a
 * named result, so isBusy and the status getters report the last step begun in this process. The
 * playlist object lives in a static field: load replaces it, expand fills the one already set, and
 * save writes whatever is there. An EXPAND command can chain into a save of the same file name
 * within one call.
 */
package com.free.naghamatramadan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads, expands and saves Audio72006's playlist and reports each outcome as a broadcast. The
 * playlist itself is handed over through the static getPlaylist and setPlaylist; the intents
 * carry only file names, ages and resource ids.
 */
public class Audio72006_PlaylistManager extends Service {
	/**
	 * Action names are this prefix plus LOAD, EXPAND or SAVE; any other action does nothing.
	 */
	private static final String ACTION = "com.free.naghamatramadan.Audio72006.PlaylistManager.action.";

	/**
	 * Broadcast names are this prefix plus PLAYLIST_LOADED, PLAYLIST_NOT_LOADED,
	 * PLAYLIST_EXPANDED, PLAYLIST_SAVED or ERROR.
	 */
	private static final String BROADCAST = "com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.";

	private static final String EXTRA = "com.free.naghamatramadan.PlaylistManager.extra.";

	/**
	 * Static and shared by every caller in the process, with access guarded through the
	 * synchronized getter and setter.
	 */
	private static Playlist playlist;

	/**
	 * Starts at NONE and is overwritten on entry and exit of each step.
	 */
	private static PlaylistStatus status = PlaylistStatus.NONE;

	static synchronized Playlist getPlaylist() {
		return playlist;
	}

	static synchronized void setPlaylist(final Playlist newPlaylist) {
		playlist = newPlaylist;
	}

	static PlaylistStatus getStatus(final Context context) {
		return status;
	}

	static boolean isBusy(final Context context) {
		// True only while a step is running; every finished or error status counts as idle.
		return (status == PlaylistStatus.LOADING) || isExpanding(context) || isSaving(context);
	}

	static boolean isExpanding(final Context context) {
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(final Context context) {
		return status == PlaylistStatus.SAVING;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		String action = intent.getAction();
		String fileName = intent.getStringExtra(EXTRA + "FILENAME");

		if ((ACTION + "LOAD").equals(action)) {
			// A missing age extra reads as 0, which accepts a file of any age.
			load(fileName, intent.getLongExtra(EXTRA + "MAX_AGE_MILLISECS", 0L));
		} else if ((ACTION + "EXPAND").equals(action)) {
			// The short-circuit means the save runs only when expansion succeeded, so a failed
			// expansion never overwrites the file.
			if (expand(intent) && intent.getBooleanExtra(EXTRA + "SAVE_AFTER_EXPANDING", false)) {
				save(fileName);
			}
		} else if ((ACTION + "SAVE").equals(action)) {
			save(fileName);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Reads the file when it is younger than maxAge; a maxAge of 0 takes a file of any age. A
	 * missing, stale or unreadable file answers PLAYLIST_NOT_LOADED, so the playlist is expanded.
	 */
	private void load(final String fileName, final long maxAge) {
		status = PlaylistStatus.LOADING;
		File file = new File(getFilesDir(), fileName);
		// With maxAge 3600000 and a file written ten minutes ago, age is 600000, which is below
		// maxAge, so the file is read.
		long age = System.currentTimeMillis() - file.lastModified();

		if (file.exists() && ((maxAge <= 0) || (age < maxAge))) {
			try {
				// The playlist is replaced only after a full read, so a parse failure keeps the
				// previous one.
				setPlaylist(new PlaylistParser().read(file));
				status = PlaylistStatus.LOADED;
				broadcast("PLAYLIST_LOADED", null);
				return;
			} catch (IOException | JSONException | IllegalArgumentException e) {
				// Falls through to NOT_LOADED, exactly as for a stale or missing file.
				e.printStackTrace();
			}
		}
		status = PlaylistStatus.NOT_LOADED;
		broadcast("PLAYLIST_NOT_LOADED", null);
	}

	/**
	 * Fills the handed-over playlist with one track per entry of the four arrays.
	 */
	private boolean expand(final Intent intent) {
		status = PlaylistStatus.EXPANDING;
		// Needs a playlist handed over through setPlaylist beforehand; if it is null, setItems
		// throws NullPointerException, which is reported as ERROR_EXPANDING.
		Playlist target = getPlaylist();
		try {
			Resources res = getResources();
			// A missing id extra reads as 0, which names no resource, so getStringArray throws
			// Resources.NotFoundException, a RuntimeException caught below.
			String[] files = res.getStringArray(intent.getIntExtra(EXTRA + "FILES_RES_ID", 0));
			String[] titles = res.getStringArray(intent.getIntExtra(EXTRA + "TITLES_RES_ID", 0));
			String[] descriptions = res.getStringArray(intent.getIntExtra(EXTRA + "DESCRIPTIONS_RES_ID", 0));
			String[] types = res.getStringArray(intent.getIntExtra(EXTRA + "TRACK_TYPES_RES_ID", 0));

			List<AudioItem> items = new ArrayList<AudioItem>();
			// The files array sets the count; a shorter titles, descriptions or types array, or a
			// type name unknown to TrackType, throws and ends the expansion with an error.
			for (int i = 0; i < files.length; i++) {
				items.add(new AudioItem(titles[i], "", "", "", files[i], descriptions[i],
						TrackType.valueOf(types[i])));
			}
			// Items are swapped in only after all of them are built, so a failure partway leaves
			// the playlist's old items in place.
			target.setItems(items);
		} catch (RuntimeException e) {
			e.printStackTrace();
			fail(PlaylistStatus.ERROR_EXPANDING);
			return false;
		}
		status = PlaylistStatus.EXPANDED;
		broadcast("PLAYLIST_EXPANDED", null);
		return true;
	}

	private void save(final String fileName) {
		status = PlaylistStatus.SAVING;
		try {
			new PlaylistParser().write(getPlaylist(), new File(getFilesDir(), fileName));
		} catch (IOException | JSONException | RuntimeException e) {
			e.printStackTrace();
			// Any failure, whether I/O, JSON or runtime, ends with ERROR_SAVING and an ERROR
			// broadcast.
			fail(PlaylistStatus.ERROR_SAVING);
			return;
		}
		status = PlaylistStatus.SAVED;
		broadcast("PLAYLIST_SAVED", null);
	}

	private void fail(final PlaylistStatus error) {
		// The error is kept in the static status and also sent by name in the STATUS extra.
		status = error;
		broadcast("ERROR", error);
	}

	private void broadcast(final String name, final PlaylistStatus error) {
		Intent intent = new Intent(BROADCAST + name);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Only failures carry the STATUS extra; success broadcasts have none.
		if (error != null) {
			intent.putExtra(EXTRA + "STATUS", error.name());
		}
		sendBroadcast(intent);
	}
}
