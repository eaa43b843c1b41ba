package com.free.naghamatramadan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Asset tracks keep their file name in uri, relative to the playlist's
 * folder; the others keep a full URL.
 */
public final class AudioItem implements Parcelable {
	private final String title;

	private final String artist;

	private final String album;

	private final String year;

	private final String uri;

	private final String description;

	private final TrackType trackType;

	AudioItem(final String title, final String artist, final String album, final String year,
			final String uri, final String description, final TrackType trackType) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.uri = uri;
		this.description = description;
		this.trackType = trackType;
	}

	final String getTitle() {
		return title;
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

	final String getUri() {
		return uri;
	}

	final String getDescription() {
		return description;
	}

	final TrackType getTrackType() {
		return trackType;
	}

	final boolean isAsset() {
		return trackType == TrackType.ASSET;
	}

	final boolean isDownloadable() {
		return trackType == TrackType.REMOTE;
	}

	/**
	 * Asset names mean nothing outside the app, so only URLs are shared.
	 */
	final boolean isUriShareable() {
		return trackType != TrackType.ASSET;
	}

	/**
	 * The path of an asset track in the app's assets, e.g. folder "audio" and uri "a.ogg" give
	 * "audio/a.ogg".
	 */
	final String getAssetPath(final String folder) {
		return ((folder != null) && (folder.length() > 0)) ? folder + "/" + uri : uri;
	}

	/**
	 * Two items are the same track when both exist and have the same URI.
	 */
	static boolean isSameItem(final AudioItem first, final AudioItem second) {
		return (first != null) && (second != null)
				&& ((first == second) || first.uri.equals(second.uri));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(title);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(uri);
		out.writeString(description);
		out.writeString(trackType.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(final Parcel in) {
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), TrackType.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};
}
