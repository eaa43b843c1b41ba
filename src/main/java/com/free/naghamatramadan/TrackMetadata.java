package com.free.naghamatramadan;

/**
 * The tags read from a track. A missing tag is null.
 */
final class TrackMetadata {
	private static final TrackMetadata EMPTY = new TrackMetadata("", "", "", "", "", "");

	final String title;

	private final String artist;

	private final String album;

	private final String year;

	final String duration;

	final String genre;

	TrackMetadata(final String title, final String artist, final String album, final String year,
			final String duration, final String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/**
	 * The shared instance for a track that could not be read.
	 */
	static TrackMetadata empty() {
		return EMPTY;
	}

	final String getArtist() {
		return artist;
	}

	final String getAlbum() {
		return album;
	}

	final String getYear() {
		return year;
	}
}
