/*
 * Runs MediaMetadataRetriever on an AsyncTask worker thread and hands the result to
 * MetadataCallback on the main thread, unless the task was cancelled. Tags the file lacks come
 * back null, except that a missing artist is taken from the album artist tag.
 */
package com.free.naghamatramadan;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote track, executed with its URI. A track that can't be read gives
 * TrackMetadata.empty().
 */
final class StreamTrackLoader extends AsyncTask<String, Void, TrackMetadata> implements ExpandTask {
	private final MetadataCallback callback;

	StreamTrackLoader(final MetadataCallback callback) {
		this.callback = callback;
	}

	@Override
	protected TrackMetadata doInBackground(final String... uris) {
		// The retriever is closed after each read; an IOException from that, or a RuntimeException
		// from setDataSource on an unreadable source, ends in the shared empty instance, whose
		// fields are "" rather than null.
		try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
			retriever.setDataSource(uris[0], new HashMap<String, String>());
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackMetadataBuilder()
					.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.setArtist((artist != null) ? artist
							: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return TrackMetadata.empty();
		}
	}

	@Override
	protected void onPostExecute(final TrackMetadata metadata) {
		if (!isCancelled()) {
			callback.onMetadata(metadata);
		}
	}
}
