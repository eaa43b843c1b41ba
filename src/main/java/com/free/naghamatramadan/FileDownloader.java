/*
 * Each download request runs on a new thread. A CANCEL request only marks its URI in a shared set,
 * and the copy loop checks that set between reads. The body is streamed into a ".part" file beside
 * the target and then renamed onto it. Every outcome is broadcast back with the request's URI,
 * path and AUTOPLAY flag copied through.
 */
package com.free.naghamatramadan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH over HTTP on a thread of its own, and answers DOWNLOADING, then
 * DOWNLOADED, CANCELLED (after its CANCEL action) or ERROR, each with FROM_URI and TO_PATH. The
 * file is written beside TO_PATH and moved there once complete.
 */
public class FileDownloader extends Service {
	private static final String EXTRA = "com.free.naghamatramadan.extra.";

	/**
	 * Written from onStartCommand and read by download threads, so it is synchronized. Because
	 * remove both tests and clears a mark, one cancel stops only one running download of that URI.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
		if ("com.free.naghamatramadan.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			cancelled.add(fromUri);
		} else {
			// A new request clears any earlier cancel mark, so a stale cancel can't stop this
			// download.
			cancelled.remove(fromUri);
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(intent);
				}
			}).start();
		}
		// After the process is killed, the system doesn't recreate the service, so pending
		// downloads are not redelivered.
		return START_NOT_STICKY;
	}

	private void download(final Intent intent) {
		String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
		File target = new File(intent.getStringExtra(EXTRA + "TO_PATH"));
		File temp = new File(target.getPath() + ".part");

		// Without OVERWRITE, an existing target counts as already downloaded and no request is
		// made.
		if (!intent.getBooleanExtra(EXTRA + "OVERWRITE", false) && target.exists()) {
			reply(intent, "DOWNLOADED", null);
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
			connection.setRequestProperty("Accept", intent.getStringExtra(EXTRA + "ACCEPT_HEADER"));
			try {
				int code = connection.getResponseCode();
				String type = connection.getContentType();
				List<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code);
				}
				// Only the media type before any parameters is compared, e.g. "audio/mpeg;
				// charset=x" is checked as "audio/mpeg".
				if ((type != null) && (unacceptable != null) && unacceptable.contains(type.split(";")[0].trim())) {
					throw new IOException("Unacceptable type " + type);
				}
				reply(intent, "DOWNLOADING", null);

				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						// The cancel mark is checked before each write, so a cancel takes effect
						// within one more 8192-byte read. The partial file is closed before it is
						// deleted.
						if (cancelled.remove(fromUri)) {
							out.close();
							temp.delete();
							reply(intent, "CANCELLED", null);
							return;
						}
						out.write(buffer, 0, n);
					}
				}
			} finally {
				connection.disconnect();
			}
			// The rename runs only after try-with-resources has closed both streams, so the target
			// is replaced only by a complete body.
			if (!temp.renameTo(target)) {
				throw new IOException("Can't write " + target);
			}
			reply(intent, "DOWNLOADED", null);
		} catch (IOException | RuntimeException e) {
			// Any IO or runtime failure inside the try drops the partial file and reports the
			// exception text as ERROR_MESSAGE.
			temp.delete();
			reply(intent, "ERROR", e.toString());
		}
	}

	private void reply(final Intent request, final String name, final String errorMessage) {
		Intent reply = new Intent("com.free.naghamatramadan.FileDownloader.broadcast." + name);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra(EXTRA + "FROM_URI", request.getStringExtra(EXTRA + "FROM_URI"));
		reply.putExtra(EXTRA + "TO_PATH", request.getStringExtra(EXTRA + "TO_PATH"));
		reply.putExtra(EXTRA + "AUTOPLAY", request.getBooleanExtra(EXTRA + "AUTOPLAY", false));
		if (errorMessage != null) {
			reply.putExtra(EXTRA + "ERROR_MESSAGE", errorMessage);
		}
		sendBroadcast(reply);
	}
}
