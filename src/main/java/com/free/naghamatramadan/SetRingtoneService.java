/*
 * An IntentService, so each intent is handled on a worker thread, one after another. The
 * RINGTONE_TYPE extra, TYPE_RINGTONE when absent, picks the folder and which IS_ flag is set; a
 * type that is neither alarm nor notification goes to the ringtones folder. The MediaStore row is
 * inserted first, the bytes are then written through its URI, and only after the copy does the
 * sound become the default.
 */
package com.free.naghamatramadan;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Off the main thread: registers a track with the MediaStore in the public folder for its kind of
 * sound, copies it there and makes it the default sound of that kind, then broadcasts
 * RINGTONE_SET, or ERROR when a step fails.
 */
public class SetRingtoneService extends IntentService {
	private static final String PREFIX = "com.free.naghamatramadan.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		String result = "RINGTONE_SET";

		try {
			String directory = (type == RingtoneManager.TYPE_ALARM) ? Environment.DIRECTORY_ALARMS
					: (type == RingtoneManager.TYPE_NOTIFICATION) ? Environment.DIRECTORY_NOTIFICATIONS
					: Environment.DIRECTORY_RINGTONES;
			// The file name is the last path segment of the item's URI, and its extension selects
			// the MIME type.
			String name = Uri.parse(item.getUri()).getLastPathSegment();

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name)));
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			// A missing AUDIO_ITEM extra fails with a NullPointerException above and a refused
			// insert throws here; both end in the ERROR broadcast.
			Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				throw new IOException("MediaStore refused " + name);
			}

			// Asset tracks are read from the app's assets under the given folder, any other track
			// from its URL; both streams close when the copy ends or fails.
			try (InputStream in = item.isAsset() ? getAssets().open(item.getAssetPath(folder))
					: new URL(item.getUri()).openStream(); OutputStream out = getContentResolver().openOutputStream(uri)) {
				FileUtils.copy(in, out);
			}
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			result = "ERROR";
		}

		// The action is PREFIX plus RINGTONE_SET or ERROR, the two actions SetRingtoneReceiver
		// matches.
		Intent reply = new Intent(PREFIX + result);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(reply);
	}
}
