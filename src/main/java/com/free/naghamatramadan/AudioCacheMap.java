/*
 * Keeps the audio cache as a HashMap from URI string to CacheItem, plus the folder fixed at
 * construction. Writers go through entry, which creates a missing entry on demand, while readers
 * use getItem, which never adds one. setStatus notifies the listener only when the status actually
 * changes. save and load move the map to and from a file as marshalled Parcel bytes, using the
 * same field order as writeToParcel and CREATOR.
 */
package com.free.naghamatramadan;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache as a map from URI to CacheItem, with the folder its files go in. It travels as
 * a Parcelable to AudioCacheSaver and back from AudioCacheLoader, and tells its listener of status
 * changes.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	/**
	 * Entries are added by entry and never removed here; HashMap order is arbitrary, so the order
	 * written to a parcel can vary.
	 */
	private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();

	/**
	 * Written first into the parcel, so a loaded map keeps the folder it was saved with, not the
	 * current default.
	 */
	private final String cacheDir;

	/**
	 * Not parcelled, so a map rebuilt by CREATOR has no listener until setCallback is called.
	 */
	private AudioCacheListener callback;

	AudioCacheMap() {
		this(new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.free.naghamatramadan/cache/audio").getPath());
	}

	private AudioCacheMap(final String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * The entry for the URI, added when the map doesn't hold it yet.
	 */
	private CacheItem entry(final String fromUri) {
		CacheItem item = items.get(fromUri);
		if (item == null) {
			item = new CacheItem();
			items.put(fromUri, item);
		}
		return item;
	}

	@Override
	public CacheItem getItem(final String fromUri) {
		// A lookup never grows the map; an unknown URI gets CacheItem.empty().
		return items.containsKey(fromUri) ? items.get(fromUri) : CacheItem.empty();
	}

	@Override
	public String getCacheFolder() {
		return cacheDir;
	}

	@Override
	public boolean isCached(final String fromUri) {
		// Unlike contains, this needs the downloaded flag, so an entry created only by setStatus
		// is not counted as cached.
		return getItem(fromUri).downloaded;
	}

	@Override
	public boolean contains(final String fromUri) {
		return items.containsKey(fromUri);
	}

	@Override
	public void setDownloaded(final String fromUri, final boolean downloaded) {
		entry(fromUri).downloaded = downloaded;
	}

	@Override
	public void setFilePath(final String fromUri, final String path) {
		entry(fromUri).filePath = path;
	}

	@Override
	public String getFilePath(final String fromUri) {
		return getItem(fromUri).filePath;
	}

	@Override
	public String getTempFile(final String fromUri) {
		// Lies beside the final file in the same folder, with ".part" appended to its name.
		return createFilePath(fromUri) + ".part";
	}

	/**
	 * A file in the cache folder named after the URI's hash and its last path segment, e.g.
	 * "1a2b3c_song.mp3".
	 */
	@Override
	public String createFilePath(final String fromUri) {
		// The last segment is null for a URI without a path, leaving just the hash and "_".
		String name = Uri.parse(fromUri).getLastPathSegment();
		// Characters outside letters, digits, dot, underscore and hyphen become "_", so "my
		// song!.mp3" turns into "my_song_.mp3".
		name = (name != null) ? name.replaceAll("[^A-Za-z0-9._-]", "_") : "";
		// toHexString prints a negative hash unsigned, so a hash of -1 yields "ffffffff".
		return new File(cacheDir, Integer.toHexString(fromUri.hashCode()) + "_" + name).getPath();
	}

	@Override
	public void setProgressStatus(final String fromUri, final int progress, final CacheStatus status) {
		// Progress is stored before setStatus runs, so a listener reacting to the status change
		// already sees the new progress.
		entry(fromUri).progress = progress;
		setStatus(fromUri, status);
	}

	@Override
	public void setProgress(final String fromUri, final int progress) {
		// Changing progress alone notifies no one.
		entry(fromUri).progress = progress;
	}

	@Override
	public void setCallback(final AudioCacheListener listener) {
		callback = listener;
	}

	@Override
	public CacheStatus getStatus(final String fromUri) {
		return getItem(fromUri).status;
	}

	@Override
	public void setStatus(final String fromUri, final CacheStatus status) {
		CacheItem item = entry(fromUri);
		// Setting the same status again is silent, so the listener hears only real changes.
		if (item.status != status) {
			item.status = status;
			if (callback != null) {
				callback.onStatusChange(fromUri, status);
			}
		}
	}

	final void save(final File file) throws IOException {
		Parcel parcel = Parcel.obtain();
		try {
			// Uses the same layout as parcelling, so the file can only be read back through load
			// and CREATOR.
			writeToParcel(parcel, 0);
			Files.write(file.toPath(), parcel.marshall());
		} finally {
			parcel.recycle();
		}
	}

	static AudioCacheMap load(final File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data, so without this rewind
			// CREATOR would start reading past it.
			parcel.setDataPosition(0);
			return CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(cacheDir);
		// The count comes first so the reader knows how many five-field records follow, in exactly
		// this order.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeString(entry.getKey());
			// Stored by name, so loading throws IllegalArgumentException if the name is no longer
			// a CacheStatus.
			out.writeString(item.status.name());
			out.writeInt(item.downloaded ? 1 : 0);
			out.writeString(item.filePath);
			out.writeInt(item.progress);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(final Parcel in) {
			AudioCacheMap map = new AudioCacheMap(in.readString());
			// Counts down from the stored size; a size of zero reads no records.
			for (int i = in.readInt(); i > 0; i--) {
				// Goes through entry, so a key that repeats fills the same entry and the later
				// record wins.
				CacheItem item = map.entry(in.readString());
				item.status = CacheStatus.valueOf(in.readString());
				item.downloaded = in.readInt() != 0;
				item.filePath = in.readString();
				item.progress = in.readInt();
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(final int size) {
			return new AudioCacheMap[size];
		}
	};
}
