/*
 * Keeps one in-memory AudioCacheMap of remote audio URIs and their local files, and hands its long
 * work (downloading, saving and loading the map) to the FileDownloader, AudioCacheSaver and
 * AudioCacheLoader services through intents. Their result broadcasts come back through three
 * receivers registered in onCreate, which update the shared fields (cache, cacheFileName,
 * savingFile, loadingFile, pendingLoad) and call the broadcast helpers here, so clients listen
 * only for AudioCache broadcasts. Switching cache files is sequenced: requestLoad saves the
 * current file first, and the saver receiver starts the pending load once that save ends in any
 * way. After onDestroy, cache is null and the forwarding methods fall back to defaults.
 */
package com.free.naghamatramadan;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {
	/**
	 * Name of the file the current cache was loaded from; only the loader receiver sets it.
	 * onDestroy saves back to it, requestLoad compares against it, and while it is empty
	 * requestLoad loads straight away.
	 */
	String cacheFileName = "";
	/**
	 * File to load once the save of cacheFileName in flight ends; empty when nothing waits.
	 */
	String pendingLoad = "";
	/**
	 * savingFile and loadingFile name the save or load in flight, or are empty when idle.
	 * saveCache and loadCache refuse to start a second run for the same name, and the receivers
	 * ignore results for any other name.
	 */
	String savingFile;
	String loadingFile;
	boolean saving;
	boolean loading;
	AudioCacheListener callback;
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	/**
	 * Starts as an empty map; the loader receiver replaces it with each loaded map, and onDestroy
	 * sets it to null.
	 */
	AudioCacheStore cache = new AudioCacheMap();
	private final Handler handler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}
	
	@Override
	public void onCreate() {
		// AudioCacheMap.EMPTY is replaced by a new map before a listener is attached, so the
		// listener is never set on that constant.
		if (cache == null || cache == AudioCacheMap.EMPTY) cache = new AudioCacheMap();
		cache.setCallback(new ServiceCacheListener(this));
		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.free.naghamatramadan.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.free.naghamatramadan.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.free.naghamatramadan.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.free.naghamatramadan.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null) registerAppReceiver(downloaderReceiver, filter);
		}
		if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter("com.free.naghamatramadan.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.free.naghamatramadan.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.free.naghamatramadan.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, filter);
				saving = false;
				savingFile = "";
			}
		}
		if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.free.naghamatramadan.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.free.naghamatramadan.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.free.naghamatramadan.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, filter);
				loading = false;
				loadingFile = "";
			}
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 (TIRAMISU) and above the receiver is registered with RECEIVER_NOT_EXPORTED, so
		// broadcasts from other apps do not reach it; below that the two-argument form is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			// Clearing savingFile here lets the final saveCache below run even when a save of the
			// same file was still in flight, since saveCache skips a name equal to savingFile.
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// The final save must come before cache is set to null, because saveCache does nothing
		// without a cache; with an empty cacheFileName nothing is saved.
		saveCache(cacheFileName);
		if (cache != null) cache.setCallback(null);
		cache = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action.equals("com.free.naghamatramadan.AudioCache.action.START")) {
			return START_NOT_STICKY;
		} else if (action.equals("com.free.naghamatramadan.AudioCache.action.SAVE_CACHE")) {
			String file = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
			// A missing or empty FILENAME falls back to the default cache file name, for both save
			// and load.
			if (file == null || file.length() == 0) file = "com.free.naghamatramadan_cache.dat";
			saveCache(file);
		} else if (action.equals("com.free.naghamatramadan.AudioCache.action.LOAD_CACHE")) {
			String file = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
			if (file == null || file.length() == 0) file = "com.free.naghamatramadan_cache.dat";
			loadCache(file);
		} else if (action.equals("com.free.naghamatramadan.AudioCache.action.SET_ITEM")) {
		} else if (action.equals("com.free.naghamatramadan.AudioCache.action.DOWNLOAD")) {
			String path = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.free.naghamatramadan.extra.OVERWRITE", false);
			boolean autoPlay = intent.getBooleanExtra("com.free.naghamatramadan.extra.AUTOPLAY", false);
			download(path, overwrite, autoPlay);
		} else if (action.equals("com.free.naghamatramadan.AudioCache.action.DELETE")) {
			String path = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
			deleteItem(path);
		}
		return START_NOT_STICKY;
	}
	
	/**
	 * Starts AudioCacheSaver with the whole map and the target name, and records that name in
	 * savingFile so the saver receiver can match its result; a name already being saved is not
	 * started again. The cast means cache must be an AudioCacheMap here, as any other
	 * AudioCacheStore would throw ClassCastException.
	 */
	private void saveCache(String f) {
		if (f != null && f.length() > 0 && cache != null && !f.equals(savingFile)) {
			Intent svc = new Intent(this, AudioCacheSaver.class);
			svc.putExtra("com.free.naghamatramadan.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			svc.putExtra("com.free.naghamatramadan.extra.FILENAME", f);
			saving = true;
			savingFile = f;
			startService(svc);
		}
	}
	
	/**
	 * Starts AudioCacheLoader for f and records it in loadingFile; the loaded map arrives later
	 * through the loader receiver, which swaps it into cache. Package-private so the saver
	 * receiver can run a pending load, and it clears pendingLoad when that is the file started.
	 */
	final void loadCache(String f) {
		if (f != null && f.length() > 0 && cache != null && !f.equals(loadingFile)) {
			Intent svc = new Intent(this, AudioCacheLoader.class);
			svc.putExtra("com.free.naghamatramadan.extra.FILENAME", f);
			loading = true;
			loadingFile = f;
			startService(svc);
			if (f.equals(pendingLoad)) pendingLoad = "";
		}
	}
	
	/**
	 * Each item method from here forwards to cache and, once onDestroy has nulled cache, returns a
	 * default (CacheItem.empty(), an empty string, false or CacheStatus.NONE) or does nothing.
	 */
	@Override
	public final CacheItem getItem(String fromUri) {
		if (cache != null) return cache.getItem(fromUri);
		return CacheItem.empty();
	}

	@Override
	public final String getCacheFolder() {
		if (cache != null) return cache.getCacheFolder();
		return "";
	}

	/**
	 * Returns false when cache is null, the URI is empty, the URI is not cached or
	 * NetworkUtils.isAvailable() is false, and true for any other cached URI, even though the
	 * delete itself runs later on DeleteFileTask. When the recorded file is already gone, the item
	 * is reset to not downloaded and READY at once, with no DELETED broadcast; an empty path
	 * changes nothing.
	 */
	public final boolean deleteItem(String fromUri) {
		if (cache != null && fromUri != null && fromUri.length() > 0 && NetworkUtils.isAvailable()) {
			if (cache.isCached(fromUri)) {
				String path = cache.getFilePath(fromUri);
				if (path != null && path.length() > 0) {
					File f = new File(path);
					if (f.exists()) {
						new DeleteFileTask(new DeleteCompleteListener(this, fromUri, path)).execute(path);
					} else {
						cache.setDownloaded(fromUri, false);
						cache.setStatus(fromUri, CacheStatus.READY);
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs after DeleteFileTask. Success marks the item not downloaded and READY, then sends
	 * DELETED. Failure marks it ERROR and sends ERROR with an empty FILE. When the service has
	 * stopped meanwhile, only the broadcast goes out.
	 */
	private static class DeleteCompleteListener implements DeleteFileTask.DeleteCompleteListener {
		final AudioCacheService service;
		final String fromUri;
		final String toPath;
		public DeleteCompleteListener(AudioCacheService svc, String uri, String path) {
			service = svc;
			fromUri = uri;
			toPath = path;
		}
		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				service.setDownloaded(fromUri, false);
				service.setStatus(fromUri, CacheStatus.READY);
				service.broadcastDeleted(fromUri, toPath);
			} else {
				service.setStatus(fromUri, CacheStatus.ERROR);
				service.broadcastError();
			}
		}
	}

	@Override
	public final boolean isCached(String fromUri) {
		if (cache != null) return cache.isCached(fromUri);
		return false;
	}

	@Override
	public final boolean contains(String fromUri) {
		if (cache != null) return cache.contains(fromUri);
		return false;
	}

	/**
	 * Returns true when the request is handled, either from cache or by starting FileDownloader,
	 * and false for a null cache, an empty URI or, when a download is needed, no network.
	 */
	public final boolean download(String fromUri, boolean overwrite, boolean autoPlay) {
		if (cache == null || fromUri == null || fromUri.length() == 0) return false;
		// Without overwrite, a cached URI whose file still exists is served at once: status READY
		// and an ALREADY_IN_CACHE broadcast carrying the path and autoPlay. A cached entry whose
		// file was removed falls through to a fresh download.
		if (!overwrite && cache.isCached(fromUri)) {
			String toPath = cache.getFilePath(fromUri);
			File f = new File(toPath);
			if (f.exists()) {
				cache.setStatus(fromUri, CacheStatus.READY);
				Intent intent = new Intent();
				intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.ALREADY_IN_CACHE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
				intent.putExtra("com.free.naghamatramadan.extra.TO_PATH", toPath);
				intent.putExtra("com.free.naghamatramadan.extra.AUTOPLAY", autoPlay);
				sendBroadcast(intent);
				return true;
			}
		}
		if (!NetworkUtils.isAvailable()) return false;
		cache.setStatus(fromUri, CacheStatus.QUEUED);
		File folder = new File(cache.getCacheFolder());
		// The cache folder is created before the target path is made so the downloader can write
		// into it, and the new path is stored on the item before it is sent.
		folder.mkdirs();
		String toPath = cache.createFilePath(fromUri);
		cache.setFilePath(fromUri, toPath);
		Intent svc = new Intent(this, FileDownloader.class);
		svc.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
		svc.putExtra("com.free.naghamatramadan.extra.TO_PATH", cache.getFilePath(fromUri));
		svc.putExtra("com.free.naghamatramadan.extra.ACCEPT_HEADER", "audio/*");
		svc.putExtra("com.free.naghamatramadan.extra.AUTOPLAY", autoPlay);
		svc.putExtra("com.free.naghamatramadan.extra.OVERWRITE", false);
		ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
		unacceptableMimeTypes.add("text/html");
		svc.putStringArrayListExtra("com.free.naghamatramadan.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
		startService(svc);
		return true;
	}
	
	@Override
	public final void setDownloaded(String fromUri, boolean downloaded) {
		if (cache != null) cache.setDownloaded(fromUri, downloaded);
	}

	@Override
	public final void setFilePath(String fromUri, String path) {
		if (cache != null) cache.setFilePath(fromUri, path);
	}

	@Override
	public final String getFilePath(String fromUri) {
		if (cache != null) return cache.getFilePath(fromUri);
		return "";
	}

	@Override
	public final String getTempFile(String fromUri) {
		if (cache != null) return cache.getTempFile(fromUri);
		return "";
	}

	@Override
	public final String createFilePath(String fromUri) {
		if (cache != null) return cache.createFilePath(fromUri);
		return "";
	}

	@Override
	public final void setProgressStatus(String uri, int p, CacheStatus status) {
		if (cache != null) cache.setProgressStatus(uri, p, status);
	}

	@Override
	public final void setProgress(String uri, int p) {
		if (cache != null) cache.setProgress(uri, p);
	}

	/**
	 * Only stores listener in callback; the cache keeps the listener set by onCreate or the loader
	 * receiver.
	 */
	@Override
	public final void setCallback(final AudioCacheListener listener) {
		callback = listener;
	}

	@Override
	public final CacheStatus getStatus(String fromUri) {
		if (cache != null) return cache.getStatus(fromUri);
		return CacheStatus.NONE;
	}

	@Override
	public final void setStatus(String fromUri, CacheStatus status) {
		if (cache != null) cache.setStatus(fromUri, status);
	}
	
	/**
	 * Returning true makes Android call onRebind, rather than onBind, when clients bind again
	 * after all have unbound.
	 */
	@Override
	public boolean onUnbind(final Intent intent) {
		return true;
	}
	
	/**
	 * Each broadcast helper sends an implicit intent with CATEGORY_DEFAULT, so a listening
	 * IntentFilter must include that category as well as the action to match.
	 */
	final void broadcastLoaded(final String f) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FILENAME", f);
		sendBroadcast(intent);
	}
	
	/**
	 * The three error helpers send the same ERROR action and differ only in extras: this one puts
	 * its argument in FILE, broadcastError puts an empty FILE, and broadcastErrorMessage also adds
	 * ERROR_MESSAGE.
	 */
	final void broadcastErrorFile(final String f) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FILE", f);
		sendBroadcast(intent);
	}
	
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FILE", "");
		sendBroadcast(intent);
	}
	
	final void broadcastErrorMessage(final String file, final String message) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.free.naghamatramadan.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	final void broadcastCancelled(final String f) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FILENAME", f);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloading(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
		intent.putExtra("com.free.naghamatramadan.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}
	
	final void broadcastDeleted(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
		intent.putExtra("com.free.naghamatramadan.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloaded(final String fromUri, final String toPath, final boolean autoPlay) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
		intent.putExtra("com.free.naghamatramadan.extra.TO_PATH", toPath);
		intent.putExtra("com.free.naghamatramadan.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);
	}

	/**
	 * The status travels as its enum name, e.g. CacheStatus.DOWNLOADING as the string
	 * "DOWNLOADING".
	 */
	final void broadcastStatusChange(String file, CacheStatus status) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.STATUS", status.name());
		intent.putExtra("com.free.naghamatramadan.extra.FILE", file);
		sendBroadcast(intent);
	}

	/**
	 * Switches the service to another cache file. With no file loaded yet it loads at once, and
	 * asking for the file already loaded only clears pendingLoad. Example: with cacheFileName
	 * "a.dat", requestLoad("b.dat") sets pendingLoad to "b.dat" and saves "a.dat"; if "a.dat" is
	 * already being saved, saveCache skips, and the save in flight still triggers the load when it
	 * ends.
	 */
	public final void requestLoad(final String file) {
		if (file == null || file.length() == 0) return;
		if (cacheFileName == null || cacheFileName.length() == 0) {
			loadCache(file);
		} else {
			if (!file.equals(cacheFileName)) {
				// the current cache is saved first; the saver receiver then loads the pending file
				pendingLoad = file;
				saveCache(cacheFileName);
			} else {
				pendingLoad = "";
			}
		}
	}

	/**
	 * Forwards the map's removal, status, save and error events to the matching broadcasts;
	 * attached to the map in onCreate.
	 */
	private static class ServiceCacheListener implements AudioCacheListener {
		final AudioCacheService service;
		public ServiceCacheListener(AudioCacheService svc) {
			service = svc;
		}
		@Override
		public void onRemove(String fromUri, String filePath) {
			service.broadcastDeleted(fromUri, filePath);
		}

		@Override
		public void onStatusChange(String fromUri, CacheStatus status) {
			service.broadcastStatusChange(fromUri, status);
		}

		@Override
		public void onSaveComplete(String f) {
			service.broadcastSaved(f);
		}

		@Override
		public void onError(String message) {
			service.broadcastErrorMessage(null, message);
		}
	}

	/**
	 * Same forwarding as ServiceCacheListener, reaching the service through the loader receiver's
	 * field; attached to each map the loader receiver installs.
	 */
	static class CacheMapListener implements AudioCacheListener {
		final AudioCacheLoaderReceiver parent;
		public CacheMapListener(AudioCacheLoaderReceiver loader) {
			parent = loader;
		}
		@Override
		public void onRemove(String fromUri, String filePath) {
			parent.service.broadcastDeleted(fromUri, filePath);
		}

		@Override
		public void onSaveComplete(String file) {
			parent.service.broadcastSaved(file);
		}

		@Override
		public void onError(String message) {
			parent.service.broadcastErrorMessage(null, message);
		}

		@Override
		public void onStatusChange(String fromUri, CacheStatus status) {
			parent.service.broadcastStatusChange(fromUri, status);
		}
	}

	final void broadcastSaved(final String f) {
		Intent intent = new Intent();
		intent.setAction("com.free.naghamatramadan.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.free.naghamatramadan.extra.FILENAME", f);
		sendBroadcast(intent);
	}

	/**
	 * Only a DOWNLOADING item is cancelled, by sending FileDownloader's CANCEL action with the
	 * URI; the item becomes CANCELLED when FileDownloaderReceiver sees the CANCELLED broadcast.
	 * QUEUED and every other status return with no change.
	 */
	public final void cancelDownload(final String fromUri) {
		if (cache == null || fromUri == null || fromUri.length() == 0)
			return;
		CacheStatus status = cache.getStatus(fromUri);
		if (status == CacheStatus.QUEUED) {
			return;
		} else if (status == CacheStatus.DOWNLOADING) {
			Intent svc = new Intent("com.free.naghamatramadan.FileDownloader.action.CANCEL", null,
					getApplicationContext(), FileDownloader.class);
			svc.putExtra("com.free.naghamatramadan.extra.FROM_URI", fromUri);
			startService(svc);
			return;
		}
	}
}
