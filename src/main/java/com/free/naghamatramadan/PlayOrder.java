package com.free.naghamatramadan;

/**
 * The play order under its other name: its constants are those of PlaylistMode.
 */
final class PlayOrder {
	static final PlaylistMode SEQUENTIAL = PlaylistMode.SEQUENTIAL;

	static final PlaylistMode SHUFFLE = PlaylistMode.SHUFFLE;

	private PlayOrder() {
	}

	static PlaylistMode[] values() {
		return PlaylistMode.values();
	}
}
