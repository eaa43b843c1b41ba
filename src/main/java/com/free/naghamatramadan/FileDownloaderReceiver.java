/*
 * Applies FileDownloader's progress and result broadcasts to the matching item in
 * AudioCacheService's cache and broadcasts them again under the AudioCache actions. A broadcast is
 * used only when its FROM_URI is non-empty and already in the cache, so downloads for unknown URIs
 * change nothing. DOWNLOADING and DOWNLOADED pass on the TO_PATH from the downloader's intent, and
 * DOWNLOADED also passes on its AUTOPLAY flag, defaulting to false.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public FileDownloaderReceiver(AudioCacheService audioCacheService)
  {
    this.service = audioCacheService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.free.naghamatramadan.FileDownloader.broadcast.DOWNLOADING".equals(action))
    {
      String fromUri = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.contains(fromUri)))
      {
        String toPath = intent.getStringExtra("com.free.naghamatramadan.extra.TO_PATH");
        this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
        this.service.broadcastDownloading(fromUri, toPath);
      }
    }
    if ("com.free.naghamatramadan.FileDownloader.broadcast.DOWNLOADED".equals(action))
    {
      String fromUri = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.contains(fromUri)))
      {
        String toPath = intent.getStringExtra("com.free.naghamatramadan.extra.TO_PATH");
        // The downloaded flag is set before the status, so both are in place before the DOWNLOADED
        // broadcast goes out.
        this.service.cache.setDownloaded(fromUri, true);
        this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
        boolean autoPlay = intent.getBooleanExtra("com.free.naghamatramadan.extra.AUTOPLAY", false);
        this.service.broadcastDownloaded(fromUri, toPath, autoPlay);
      }
    }
    else if ("com.free.naghamatramadan.FileDownloader.broadcast.CANCELLED".equals(action))
    {
      String fromUri = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.contains(fromUri)))
      {
        // A cancel only changes the status; no AudioCache broadcast is sent from here.
        this.service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
      }
    }
    else if ("com.free.naghamatramadan.FileDownloader.broadcast.ERROR".equals(action))
    {
      String fromUri = intent.getStringExtra("com.free.naghamatramadan.extra.FROM_URI");
      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.contains(fromUri)))
      {
        this.service.cache.setStatus(fromUri, CacheStatus.ERROR);
        String errorMessage = intent.getStringExtra("com.free.naghamatramadan.extra.ERROR_MESSAGE");
        // Missing or empty messages fall back to broadcastError, whose FILE extra is empty.
        if ((errorMessage != null) && (errorMessage.length() > 0))
        {
          this.service.broadcastErrorFile(errorMessage);
        }
        else
        {
          this.service.broadcastError();
        }
      }
    }
  }
}
