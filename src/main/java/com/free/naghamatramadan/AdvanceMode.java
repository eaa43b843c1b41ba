package com.free.naghamatramadan;

/**
 * Why the playlist moves on: MANUAL when the user asks for the next track, which always wraps
 * round; TRACK_ENDED when a track has finished, which follows the repeat mode.
 */
public enum AdvanceMode {
	MANUAL,
	TRACK_ENDED
}
