package com.free.naghamatramadan;

/**
 * The player states under their other name: its constants are those of PlayerState.
 */
final class PlaybackState {
	static final PlayerState Preparing = PlayerState.Preparing;

	static final PlayerState Stopped = PlayerState.Stopped;

	static final PlayerState Playing = PlayerState.Playing;

	static final PlayerState Paused = PlayerState.Paused;

	private PlaybackState() {
	}

	static PlayerState[] values() {
		return PlayerState.values();
	}
}
