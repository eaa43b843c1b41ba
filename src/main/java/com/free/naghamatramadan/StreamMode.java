package com.free.naghamatramadan;

/**
 * How remote tracks are played: streamed while they play.
 */
public enum StreamMode {
	STREAM
}
