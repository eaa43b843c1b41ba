package com.free.naghamatramadan;

/**
 * States of the audio player, broadcast by name in STATE_CHANGED. Also known as PlaybackState.
 */
public enum PlayerState {
	Preparing,
	Stopped,
	Playing,
	Paused
}
