package com.free.naghamatramadan;

/**
 * Kind of a track, as named in the track-types array: a file in the app's assets, a remote file,
 * or a live stream.
 */
public enum TrackType {
	ASSET,
	REMOTE,
	LIVE_STREAM;

	final boolean isLiveStream() {
		return this == LIVE_STREAM;
	}
}
