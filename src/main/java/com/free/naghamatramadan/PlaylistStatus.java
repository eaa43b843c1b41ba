package com.free.naghamatramadan;

/**
 * States of Audio72006_PlaylistManager. The ERROR_ ones go out in the STATUS extra of its ERROR
 * broadcast.
 */
public enum PlaylistStatus {
	NONE,
	LOADING,
	LOADED,
	NOT_LOADED,
	EXPANDING,
	EXPANDED,
	SAVING,
	SAVED,
	ERROR_LOADING,
	ERROR_EXPANDING,
	ERROR_SAVING
}
