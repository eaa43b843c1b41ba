/*
 * Receives the status SecureTrackLoader reads, on the main thread.
 */
package com.free.naghamatramadan;

interface StreamInfoListener {
	void onStreamInfo(StreamInfo info);
}
