package com.free.naghamatramadan;

/**
 * Told of changes to an audio cache map.
 */
interface AudioCacheListener {
	void onRemove(String fromUri, String filePath);

	void onStatusChange(String fromUri, CacheStatus status);

	void onSaveComplete(String file);

	void onError(String message);
}
