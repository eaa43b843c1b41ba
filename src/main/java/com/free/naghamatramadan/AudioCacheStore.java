package com.free.naghamatramadan;

/**
 * The audio cache: for each remote URI, whether and where its file is cached and how far its
 * download has got.
 */
interface AudioCacheStore {
	CacheItem getItem(String fromUri);

	/**
	 * The folder of the cached files. Not getCacheDir, which a Context already has.
	 */
	String getCacheFolder();

	boolean isCached(String fromUri);

	boolean contains(String fromUri);

	void setDownloaded(String fromUri, boolean downloaded);

	void setFilePath(String fromUri, String path);

	String getFilePath(String fromUri);

	String getTempFile(String fromUri);

	String createFilePath(String fromUri);

	void setProgressStatus(String fromUri, int progress, CacheStatus status);

	void setProgress(String fromUri, int progress);

	void setCallback(AudioCacheListener listener);

	CacheStatus getStatus(String fromUri);

	void setStatus(String fromUri, CacheStatus status);
}
