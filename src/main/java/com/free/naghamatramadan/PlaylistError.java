package com.free.naghamatramadan;

/**
 * The ways a playlist job can fail.
 */
public enum PlaylistError {
	ERROR_SAVING,
	ERROR_LOADING,
	ERROR_EXPANDING
}
