/*
 * Applies the outcome of a cache load started by AudioCacheService.loadCache to that service's
 * fields. A LOADED, CANCELLED or ERROR broadcast counts only when its FILENAME equals
 * service.loadingFile, so a late result for an earlier file is dropped; e.g. with loadingFile
 * "b.dat", a LOADED for "a.dat" changes nothing. Each accepted outcome is broadcast again through
 * the service, and then loading and loadingFile are reset to idle.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public AudioCacheLoaderReceiver(AudioCacheService audioCacheService)
  {
    this.service = audioCacheService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.free.naghamatramadan.AudioCacheLoader.broadcast.LOADED".equals(action))
    {
      String loadedFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((loadedFile != null) && (loadedFile.equals(this.service.loadingFile)))
      {
        this.service.cacheFileName = loadedFile;
        AudioCacheMap loadedCache = intent.getParcelableExtra("com.free.naghamatramadan.extra.AUDIO_CACHE");
        // The parceled map replaces the current cache, so the listener on the old map no longer
        // applies and a CacheMapListener is attached to the new one below.
        this.service.cache = loadedCache;
        // A pendingLoad for this same file is now satisfied.
        if (loadedFile.equals(this.service.pendingLoad))
        {
          this.service.pendingLoad = "";
        }
        this.service.cache.setCallback(new AudioCacheService.CacheMapListener(this));
        this.service.broadcastLoaded(loadedFile);
        this.service.loading = false;
        this.service.loadingFile = "";
      }
    }
    else if ("com.free.naghamatramadan.AudioCacheLoader.broadcast.CANCELLED".equals(action))
    {
      String cancelledFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((cancelledFile != null) && (cancelledFile.equals(this.service.loadingFile)))
      {
        this.service.broadcastCancelled(cancelledFile);
        this.service.loading = false;
        this.service.loadingFile = "";
      }
    }
    else if ("com.free.naghamatramadan.AudioCacheLoader.broadcast.ERROR".equals(action))
    {
      String failedFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((failedFile != null) && (failedFile.equals(this.service.loadingFile)))
      {
        this.service.broadcastError();
        this.service.loading = false;
        this.service.loadingFile = "";
      }
    }
  }
}
