package com.free.naghamatramadan;

/**
 * A live stream's status as its SHOUTCAST server reports it. status is 1 while the source is
 * online.
 */
final class StreamInfo {
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int status;

	private final int currentListeners;

	private final int totalListeners;

	private final int peakListeners;

	private final int maxListeners;

	private final int bitrate;

	private final String description;

	StreamInfo(final int status, final int currentListeners, final int totalListeners,
			final int peakListeners, final int maxListeners, final int bitrate, final String description) {
		this.status = status;
		this.currentListeners = currentListeners;
		this.totalListeners = totalListeners;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.bitrate = bitrate;
		this.description = description;
	}

	/**
	 * The shared instance for a status that could not be had.
	 */
	static StreamInfo empty() {
		return EMPTY;
	}

	final int getStatus() {
		return status;
	}

	final int getCurrentListeners() {
		return currentListeners;
	}

	final int getTotalListeners() {
		return totalListeners;
	}

	final int getPeakListeners() {
		return peakListeners;
	}

	final int getMaxListeners() {
		return maxListeners;
	}

	final int getBitrate() {
		return bitrate;
	}

	final String getDescription() {
		return description;
	}
}
