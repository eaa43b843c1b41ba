/*
 * Collects tag values through chained setters that each return the same builder, and build copies
 * the current values into a new TrackMetadata on every call. A setter never called leaves its
 * field null, and StreamTrackLoader passes nulls for missing tags straight through.
 */
package com.free.naghamatramadan;

final class TrackMetadataBuilder {
	private String title;

	private String artist;

	private String album;

	private String year;

	private String duration;

	private String genre;

	final TrackMetadataBuilder setTitle(final String title) {
		this.title = title;
		return this;
	}

	final TrackMetadataBuilder setArtist(final String artist) {
		this.artist = artist;
		return this;
	}

	final TrackMetadataBuilder setAlbum(final String album) {
		this.album = album;
		return this;
	}

	final TrackMetadataBuilder setYear(final String year) {
		this.year = year;
		return this;
	}

	final TrackMetadataBuilder setDuration(final String duration) {
		this.duration = duration;
		return this;
	}

	final TrackMetadataBuilder setGenre(final String genre) {
		this.genre = genre;
		return this;
	}

	final TrackMetadata build() {
		return new TrackMetadata(title, artist, album, year, duration, genre);
	}
}
