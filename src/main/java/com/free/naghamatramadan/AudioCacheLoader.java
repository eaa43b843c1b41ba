package com.free.naghamatramadan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Reads the audio cache map from FILENAME in the app's files and answers LOADED with it in
 * AUDIO_CACHE, or ERROR; a file that doesn't exist yet loads as an empty map.
 */
public class AudioCacheLoader extends Service {
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		String fileName = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
		File file = new File(getFilesDir(), fileName);
		Intent reply = new Intent("com.free.naghamatramadan.AudioCacheLoader.broadcast.LOADED");
		try {
			reply.putExtra("com.free.naghamatramadan.extra.AUDIO_CACHE",
					file.exists() ? AudioCacheMap.load(file) : new AudioCacheMap());
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			reply.setAction("com.free.naghamatramadan.AudioCacheLoader.broadcast.ERROR");
		}
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.free.naghamatramadan.extra.FILENAME", fileName);
		sendBroadcast(reply);
		return START_NOT_STICKY;
	}
}
