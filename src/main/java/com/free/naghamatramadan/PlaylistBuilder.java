package com.free.naghamatramadan;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an empty playlist for Audio72006_PlaylistManager to expand, or, given the activity that
 * shows it, a playlist of the asset files in the folder at its path.
 */
final class PlaylistBuilder {
	private final Context context;

	private String path;

	private Activity activity;

	private ExpandPolicy expandPolicy;

	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;

	private RepeatMode repeatMode = RepeatMode.OFF;

	private String owner = "";

	PlaylistBuilder(final Context context) {
		this.context = context;
	}

	final PlaylistBuilder setPath(final String path) {
		this.path = path;
		return this;
	}

	final PlaylistBuilder setActivity(final Activity activity) {
		this.activity = activity;
		return this;
	}

	final PlaylistBuilder setExpandPolicy(final ExpandPolicy expandPolicy) {
		this.expandPolicy = expandPolicy;
		return this;
	}

	final PlaylistBuilder setPlaylistMode(final PlaylistMode playlistMode) {
		this.playlistMode = playlistMode;
		return this;
	}

	final PlaylistBuilder setRepeatMode(final RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	final PlaylistBuilder setOwner(final String owner) {
		this.owner = owner;
		return this;
	}

	/**
	 * Null without a path, or when the assets folder can't be listed.
	 */
	final Playlist build() {
		if ((path == null) || (path.length() == 0)) {
			return null;
		}
		Playlist playlist = new Playlist(path, owner);
		playlist.setPlaylistMode(playlistMode);
		playlist.setRepeatMode(repeatMode);

		if ((activity != null) && (expandPolicy == ExpandPolicy.AUTOMATIC)) {
			List<AudioItem> items = new ArrayList<AudioItem>();
			try {
				for (String name : context.getAssets().list(path)) {
					items.add(new AudioItem(name, "", "", "", name, "", TrackType.ASSET));
				}
			} catch (IOException e) {
				return null;
			}
			playlist.setItems(items);
		}
		return playlist;
	}
}
