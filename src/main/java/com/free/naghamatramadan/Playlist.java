package com.free.naghamatramadan;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of one playlist in list order, the order they are played in, and the current track.
 * Indices are list positions; the play order is a permutation of them, shuffled or sequential.
 */
public final class Playlist {
	private final String path;

	private final String owner;

	private final List<AudioItem> items = new ArrayList<AudioItem>();

	private final List<Integer> order = new ArrayList<Integer>();

	private int currentIndex = -1;

	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;

	private RepeatMode repeatMode = RepeatMode.OFF;

	private PlayerState playerState = PlayerState.Stopped;

	Playlist(final String path, final String owner) {
		this.path = path;
		this.owner = owner;
	}

	/**
	 * True when the track arrays hold tracks, so the playlist is built by the playlist manager.
	 */
	static boolean isExpandable(final Context context) {
		return context.getResources().getStringArray(R.array.Audio72006_track_files).length > 0;
	}

	/**
	 * Playlists are compared by value and keep no shared state, so there is nothing to settle
	 * before the activity's and the service's lists are compared.
	 */
	static void prepareSync() {
	}

	final String getPath() {
		return path;
	}

	final String getOwner() {
		return owner;
	}

	/**
	 * The assets folder that holds the playlist's asset tracks.
	 */
	final String getFolder() {
		return path;
	}

	/**
	 * Replaces the tracks; the play order starts sequential, or shuffled in SHUFFLE mode.
	 */
	final void setItems(final List<AudioItem> newItems) {
		items.clear();
		items.addAll(newItems);
		resetOrder();
		if (playlistMode == PlaylistMode.SHUFFLE) {
			shuffle();
		}
		if (!isValidIndex(currentIndex)) {
			currentIndex = items.isEmpty() ? -1 : 0;
		}
	}

	final List<Integer> getOrder() {
		return order;
	}

	/**
	 * Takes a saved play order if it holds each index once, so a shuffled order survives a reload.
	 */
	final void setOrder(final List<Integer> newOrder) {
		if ((newOrder.size() == order.size()) && newOrder.containsAll(order)) {
			order.clear();
			order.addAll(newOrder);
		}
	}

	private void resetOrder() {
		order.clear();
		for (int i = 0; i < items.size(); i++) {
			order.add(i);
		}
	}

	final int size() {
		return items.size();
	}

	final AudioItem getItem(final int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	final String getItemUri(final int index) {
		AudioItem item = getItem(index);
		return (item != null) ? item.getUri() : null;
	}

	final AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	final int getCurrentIndex() {
		return currentIndex;
	}

	final void setCurrentIndex(final int index) {
		currentIndex = index;
	}

	final boolean isCurrentIndex(final int index) {
		return (index != -1) && (index == currentIndex);
	}

	final boolean isValidIndex(final int index) {
		return (index >= 0) && (index < items.size());
	}

	/**
	 * The index of this very item, or -1.
	 */
	final int indexOf(final AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	final int indexOfUri(final String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves to the next track in play order. By hand it wraps round; after a finished track it
	 * stays on the same one with ONE_TRACK, wraps with ALL_TRACKS, and with OFF returns false at
	 * the end of the order.
	 */
	final boolean moveToNext(final AdvanceMode mode) {
		if (items.isEmpty()) {
			return false;
		}
		if ((mode == AdvanceMode.TRACK_ENDED) && (repeatMode == RepeatMode.ONE_TRACK)
				&& isValidIndex(currentIndex)) {
			return true;
		}
		int position = order.indexOf(currentIndex) + 1;
		if (position >= order.size()) {
			if ((mode == AdvanceMode.TRACK_ENDED) && (repeatMode == RepeatMode.OFF)) {
				return false;
			}
			position = 0;
		}
		currentIndex = order.get(position);
		return true;
	}

	/**
	 * Moves to the previous track in play order, wrapping round to the last one.
	 */
	final boolean moveToPrevious() {
		if (items.isEmpty()) {
			return false;
		}
		int position = order.indexOf(currentIndex) - 1;
		currentIndex = order.get((position < 0) ? order.size() - 1 : position);
		return true;
	}

	final void shuffle() {
		Collections.shuffle(order);
	}

	final boolean hasSameOrder(final Playlist other) {
		return (other != null) && order.equals(other.order);
	}

	/**
	 * Built from the same source: same path and owner.
	 */
	final boolean isSamePlaylist(final Playlist other) {
		return (other != null) && path.equals(other.path) && owner.equals(other.owner);
	}

	/**
	 * The same playlist holding the same tracks in the same list order.
	 */
	final boolean matches(final Playlist other) {
		if (!isSamePlaylist(other) || (other.size() != size())) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).getUri().equals(other.getItemUri(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matching tracks, the same play order and the same current track.
	 */
	final boolean isEqualTo(final Playlist other) {
		return (other == this)
				|| (matches(other) && hasSameOrder(other) && (currentIndex == other.currentIndex));
	}

	final PlaylistMode getPlaylistMode() {
		return playlistMode;
	}

	/**
	 * SEQUENTIAL puts the play order back in list order; SHUFFLE keeps it until shuffle is called.
	 */
	final void setPlaylistMode(final PlaylistMode mode) {
		playlistMode = mode;
		if (mode == PlaylistMode.SEQUENTIAL) {
			resetOrder();
		}
	}

	final RepeatMode getRepeatMode() {
		return repeatMode;
	}

	final void setRepeatMode(final RepeatMode mode) {
		repeatMode = mode;
	}

	final PlayerState getPlayerState() {
		return playerState;
	}

	final void setPlayerState(final PlayerState state) {
		playerState = state;
	}
}
