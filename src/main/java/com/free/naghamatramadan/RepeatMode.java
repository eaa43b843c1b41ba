package com.free.naghamatramadan;

/**
 * What happens when a track ends: stop after the last one, play the same one again, or go round
 * the whole playlist.
 */
public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
