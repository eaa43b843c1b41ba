/*
 * Single-method callback that is handed a TrackMetadata.
 */
package com.free.naghamatramadan;

interface MetadataCallback {
	void onMetadata(TrackMetadata metadata);
}
