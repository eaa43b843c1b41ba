package com.free.naghamatramadan;

/**
 * Order in which the tracks of a playlist are played. Also known as PlayOrder.
 */
public enum PlaylistMode {
	SEQUENTIAL,
	SHUFFLE
}
