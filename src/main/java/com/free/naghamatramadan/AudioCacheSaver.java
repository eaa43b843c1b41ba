package com.free.naghamatramadan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Writes the audio cache map it is given to FILENAME in the app's files, then answers SAVED or
 * ERROR with that FILENAME.
 */
public class AudioCacheSaver extends Service {
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		String fileName = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.free.naghamatramadan.extra.AUDIO_CACHE");
		String result = "SAVED";
		try {
			cache.save(new File(getFilesDir(), fileName));
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			result = "ERROR";
		}
		Intent reply = new Intent("com.free.naghamatramadan.AudioCacheSaver.broadcast." + result);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.free.naghamatramadan.extra.FILENAME", fileName);
		sendBroadcast(reply);
		return START_NOT_STICKY;
	}
}
