package com.free.naghamatramadan;

import android.os.AsyncTask;
import android.os.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a live stream's status, executed with the stream's URL, from the /7.html page of its
 * SHOUTCAST server: current listeners, stream status, peak, max, unique listeners, bitrate and
 * song title. A status that can't be had gives StreamInfo.empty().
 */
final class SecureTrackLoader extends AsyncTask<String, Void, StreamInfo> implements ExpandTask {
	private final StreamInfoListener listener;

	SecureTrackLoader(final StreamInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected StreamInfo doInBackground(final String... urls) {
		try {
			URL stream = new URL(urls[0]);
			HttpURLConnection connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(),
					stream.getPort(), "/7.html").openConnection();
			// SHOUTCAST servers give this page to browsers only
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				FileUtils.copy(in, page);
			} finally {
				connection.disconnect();
			}

			String[] fields = new String(page.toByteArray(), StandardCharsets.UTF_8)
					.replaceAll("<[^>]*>", "").trim().split(",", 7);
			return new StreamInfo(Integer.parseInt(fields[1]), Integer.parseInt(fields[0]),
					Integer.parseInt(fields[4]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[5]), (fields.length > 6) ? fields[6] : "");
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return StreamInfo.empty();
		}
	}

	@Override
	protected void onPostExecute(final StreamInfo info) {
		if (!isCancelled()) {
			listener.onStreamInfo(info);
		}
	}
}
