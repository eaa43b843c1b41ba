/*
 * Runs AudioCacheService inside the app Host starts, against an HttpServer from Drive, and checks
 * its cache statuses, the files it writes and the broadcasts it sends. Intents reach it through
 * startService drained by host.run or by direct calls, and work on other threads is awaited with
 * host.waitFor.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	private static final String ACTION = "com.free.naghamatramadan.AudioCache.action.";

	private static final byte[] SONG = new byte[20000];

	private final Host host = new Host();

	private HttpServer server;

	/**
	 * Tests that never start a server leave it null.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void downloadsOnceAnswersAlreadyInCacheThenDeletes() throws Exception {
		AudioCacheService cache = host.start().audioCacheService;
		// A nonzero byte, so an empty or all-zero file cannot pass the byte comparison.
		SONG[7] = 42;
		server = Drive.serve("audio/ogg", SONG, 4096, 0);
		String url = Drive.url(server, "/songs/night.ogg");

		send(ACTION + "DOWNLOAD", url);
		assertTrue(host.waitFor(() -> cache.getStatus(url) == CacheStatus.DOWNLOADED));
		File file = new File(cache.getFilePath(url));
		assertEquals(new File(cache.getCacheFolder()), file.getParentFile());
		assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));
		assertTrue(sent("DOWNLOADED"));

		// A second DOWNLOAD of a cached URL is answered within host.run, so no wait is needed.
		send(ACTION + "DOWNLOAD", url);
		assertTrue(sent("ALREADY_IN_CACHE"));

		send(ACTION + "DELETE", url);
		assertTrue(host.waitFor(() -> sent("DELETED")));
		assertFalse(file.exists());
		// After deletion the URL stays known, at READY rather than NONE.
		assertEquals(CacheStatus.READY, cache.getStatus(url));
	}

	@Test
	public void deleteFinishingAfterTheServiceStopsStillReportsDeleted() throws Exception {
		AudioCacheService cache = host.start().audioCacheService;
		// The entry is made by hand, with no download, so deleteItem has a real file to remove.
		File file = new File(host.app.getCacheDir(), "song.ogg");
		Files.write(file.toPath(), SONG);
		cache.setDownloaded("http://127.0.0.1/song.ogg", true);
		cache.setFilePath("http://127.0.0.1/song.ogg", file.getPath());

		assertTrue(cache.deleteItem("http://127.0.0.1/song.ogg"));
		// onDestroy runs right after the delete starts; the DELETED broadcast and the removed file
		// must still follow.
		cache.onDestroy();

		assertTrue(host.waitFor(() -> sent("DELETED")));
		assertFalse(file.exists());
	}

	@Test
	public void cancellingARunningDownloadEndsCancelled() throws Exception {
		AudioCacheService cache = host.start().audioCacheService;
		server = Drive.serve("audio/ogg", new byte[400000], 1000, 10);
		String url = Drive.url(server, "/long.ogg");

		cache.download(url, false, false);
		// Cancelling only once DOWNLOADING is seen means the cancel hits a transfer already under
		// way.
		assertTrue(host.waitFor(() -> cache.getStatus(url) == CacheStatus.DOWNLOADING));
		cache.cancelDownload(url);

		assertTrue(host.waitFor(() -> cache.getStatus(url) == CacheStatus.CANCELLED));
		assertFalse(new File(cache.getFilePath(url)).exists());
		assertFalse(cache.isCached(url));
	}

	@Test
	public void savedCacheLoadsIntoANewService() throws Exception {
		AudioCacheService cache = host.start().audioCacheService;
		server = Drive.serve("audio/ogg", SONG, 4096, 0);
		String url = Drive.url(server, "/a.ogg");
		cache.download(url, false, false);
		assertTrue(host.waitFor(() -> cache.isCached(url)));

		host.service(AudioCacheService.class).onStartCommand(
				new Intent(ACTION + "SAVE_CACHE").putExtra("com.free.naghamatramadan.extra.FILENAME", "t.dat"), 0, 1);
		host.run();
		assertTrue(sent("SAVED"));

		// The fresh service comes from Robolectric directly, not from host, so it starts with no
		// entries and holds only what LOAD_CACHE reads back.
		AudioCacheService fresh = Robolectric.setupService(AudioCacheService.class);
		fresh.onStartCommand(new Intent(ACTION + "LOAD_CACHE").putExtra("com.free.naghamatramadan.extra.FILENAME",
				"t.dat"), 0, 1);
		host.run();
		assertTrue(fresh.isCached(url));
		assertEquals(cache.getFilePath(url), fresh.getFilePath(url));
	}

	@Test
	public void bindingFromTheAppLoadsTheCacheFile() throws Exception {
		AudioCacheMap saved = new AudioCacheMap();
		saved.setDownloaded("http://127.0.0.1/x.ogg", true);
		saved.setFilePath("http://127.0.0.1/x.ogg", "/cache/x.ogg");
		// The cache file is written before the app starts, so the entry can only come from the
		// load that binding triggers; the path need not exist for isCached to hold.
		saved.save(new File(host.app.getFilesDir(), "Audio72006_cache.dat"));

		Audio72006 activity = host.start();

		assertTrue(activity.cacheServiceConnected);
		assertTrue(activity.audioCacheService.isCached("http://127.0.0.1/x.ogg"));
		assertEquals("/cache/x.ogg", activity.audioCacheService.getFilePath("http://127.0.0.1/x.ogg"));
	}

	@Test
	public void htmlAnswerUnreachableServerAndNoNetworkFail() throws Exception {
		AudioCacheService cache = host.start().audioCacheService;
		// An HTML content type ends in ERROR even though the body is the same bytes.
		server = Drive.serve("text/html; charset=utf-8", SONG, 4096, 0);
		String page = Drive.url(server, "/page.ogg");
		cache.download(page, false, false);
		assertTrue(host.waitFor(() -> cache.getStatus(page) == CacheStatus.ERROR));
		assertFalse(new File(cache.getFilePath(page)).exists());

		String gone = Drive.url(server, "/gone.ogg");
		server.stop(0);
		cache.download(gone, false, false);
		assertTrue(host.waitFor(() -> cache.getStatus(gone) == CacheStatus.ERROR));
		assertTrue(sent("ERROR"));

		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, download returns false at once and never records the URL, which
		// stays at NONE.
		shadowOf(network).setActiveNetworkInfo(null);
		assertFalse(cache.download(page + "?again", false, false));
		assertEquals(CacheStatus.NONE, cache.getStatus(page + "?again"));
	}

	/**
	 * The intent goes to the service through startService, and host.run delivers it and runs what
	 * it posts to the main thread.
	 */
	private void send(final String action, final String url) {
		host.app.startService(new Intent(action, null, host.app, AudioCacheService.class)
				.putExtra("com.free.naghamatramadan.extra.FROM_URI", url));
		host.run();
	}

	/**
	 * Checks every broadcast since the app started, so an earlier one with the same name also
	 * matches.
	 */
	private boolean sent(final String name) {
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		for (Intent intent : sent) {
			if (("com.free.naghamatramadan.AudioCache.broadcast." + name).equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
