package com.free.naghamatramadan;

/**
 * One entry of the audio cache.
 */
final class CacheItem {
	private static final CacheItem EMPTY = new CacheItem();

	CacheStatus status = CacheStatus.NONE;

	boolean downloaded;

	String filePath = "";

	int progress;

	/**
	 * The shared entry answered for a URI the cache doesn't hold.
	 */
	static CacheItem empty() {
		return EMPTY;
	}
}
