/*
 * Robolectric tests of the track info dialog opened from a row's context menu, for a packaged
 * asset, a remote file, a live stream and cases that fail. Tags come from Robolectric's metadata
 * retriever shadow and are registered for a data source before start. A local HTTP server from
 * Drive serves the remote file and the stream status. showInfo selects the info item, waits until
 * the activity flags the dialog as shown, and returns the latest dialog.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * Group id of the track info item in the row context menu.
	 */
	private static final int TRACK_INFO = 6;

	private final Host host = new Host();

	@Test
	public void assetTrackShowsItsTitleArtistAlbumAndYear() {
		// the decoder stand-in knows an asset track by its file descriptor; here any asset is the one
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		// The tags are registered for the data source named "asset", which every asset file
		// descriptor now maps to.
		tag(DataSource.toDataSource("asset"));
		Audio72006 activity = host.start();

		Dialog info = showInfo(activity, 0);
		assertEquals("Tone 1", text(info, R.id.title_text));
		assertTags(info);
	}

	@Test
	public void remoteFileShowsItsTagsThroughTheStreamLoader() throws Exception {
		// The server answers any path with 100 zero bytes as audio/ogg, in one chunk with no
		// pause. The tags are registered under the track's URL, so the tags the dialog shows must
		// come from reading that URL.
		HttpServer server = Drive.serve("audio/ogg", new byte[100], 100, 0);
		String url = Drive.url(server, "/remote.ogg");
		Drive.savePlaylist(host, new String[] {"Remote", url, "REMOTE"});
		tag(DataSource.toDataSource(url));

		Dialog info = showInfo(host.start(), 0);
		assertEquals("Remote", text(info, R.id.title_text));
		assertTags(info);
		server.stop(0);
	}

	@Test
	public void liveStreamShowsTheServerStatus() throws Exception {
		// In the status body, 5 and 7 become "5 of 7" listeners, 9 the peak, 100 the maximum and
		// 128 the bitrate. The text after the sixth comma, "Evening, live", keeps its own comma
		// and follows the title after a blank line.
		HttpServer server = Drive.serve("text/html",
				"<html><body>5,1,9,100,7,128,Evening, live</body></html>".getBytes(StandardCharsets.UTF_8), 1000, 0);
		Drive.savePlaylist(host, new String[] {"Live", Drive.url(server, "/stream"), "LIVE_STREAM"});

		Dialog info = showInfo(host.start(), 0);
		String separator = System.getProperty("line.separator");
		assertEquals("Live" + separator + separator + "Evening, live", text(info, R.id.title_text));
		assertEquals(String.join(separator, "Stream is online", "Listeners: 5 of 7", "Peak listeners: 9",
				"Max listeners: 100", "Bitrate: 128 kbps"), text(info, R.id.shoutcast_text));
		assertTrue(info.findViewById(R.id.shoutcast_heading).getVisibility() == View.VISIBLE);
		assertTrue(info.findViewById(R.id.artist_heading).getVisibility() == View.GONE);
		server.stop(0);
	}

	@Test
	public void silentStatusServerShowsTheTitleAlone() throws Exception {
		// The server exists only to take a free port and is stopped before the playlist uses it,
		// so nothing answers the status request. The dialog then shows the title alone and hides
		// the status text.
		HttpServer server = Drive.serve("text/html", new byte[0], 1, 0);
		String url = Drive.url(server, "/stream");
		server.stop(0);
		Drive.savePlaylist(host, new String[] {"Live", url, "LIVE_STREAM"});

		Dialog info = showInfo(host.start(), 0);
		assertEquals("Live", text(info, R.id.title_text));
		assertTrue(info.findViewById(R.id.shoutcast_text).getVisibility() == View.GONE);
	}

	@Test
	public void missingAssetGivesTheErrorToastAndNoDialog() throws Exception {
		Drive.savePlaylist(host, new String[] {"Missing", "missing.ogg", "ASSET"});
		Audio72006 activity = host.start();

		// Reading the missing asset shows an error toast and leaves the info flag false. The
		// latest dialog is still the progress dialog, so no info dialog followed it.
		Drive.contextItem(activity, 0, TRACK_INFO);
		host.run();

		assertEquals("Could not read Missing", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.showingTrackInfo);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	private Dialog showInfo(final Audio72006 activity, final int position) {
		Drive.contextItem(activity, position, TRACK_INFO);
		// showingTrackInfo is awaited because the dialog opens only after the track has been read.
		assertTrue(host.waitFor(() -> activity.showingTrackInfo));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Registers artist, album and year for the source; assertTags checks these same three values
	 * in the dialog.
	 */
	private static void tag(final DataSource source) {
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Choir");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Nights");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
	}

	private static void assertTags(final Dialog info) {
		assertEquals("The Choir", text(info, R.id.artist_text));
		assertEquals("Nights", text(info, R.id.album_text));
		assertEquals("1999", text(info, R.id.year_text));
	}

	private static String text(final Dialog dialog, final int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
