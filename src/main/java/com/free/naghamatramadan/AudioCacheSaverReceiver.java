/*
 * Finishes a cache save started by AudioCacheService.saveCache and then starts any load that was
 * queued behind it. Only broadcasts whose FILENAME equals service.savingFile are acted on. SAVED,
 * CANCELLED and ERROR are handled alike apart from the broadcast they send: savingFile is reset to
 * idle and, if requestLoad left a file in pendingLoad, loadCache is called for it. So a switch
 * from "a.dat" to "b.dat" still loads "b.dat" when saving "a.dat" failed or was cancelled.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public AudioCacheSaverReceiver(AudioCacheService audioCacheService)
  {
    this.service = audioCacheService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.free.naghamatramadan.AudioCacheSaver.broadcast.SAVED".equals(action))
    {
      String savedFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((savedFile != null) && (savedFile.equals(this.service.savingFile)))
      {
        this.service.broadcastSaved(savedFile);
        this.service.saving = false;
        this.service.savingFile = "";
        // pendingLoad is cleared after the call as well, because loadCache does nothing and leaves
        // it set when cache is null or that file is already loading.
        if ((this.service.pendingLoad != null) && (this.service.pendingLoad.length() > 0))
        {
          this.service.loadCache(this.service.pendingLoad);
          this.service.pendingLoad = "";
        }
      }
    }
    else if ("com.free.naghamatramadan.AudioCacheSaver.broadcast.CANCELLED".equals(action))
    {
      String cancelledFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((cancelledFile != null) && (cancelledFile.equals(this.service.savingFile)))
      {
        this.service.broadcastCancelled(cancelledFile);
        this.service.saving = false;
        this.service.savingFile = "";
        if ((this.service.pendingLoad != null) && (this.service.pendingLoad.length() > 0))
        {
          this.service.loadCache(this.service.pendingLoad);
          this.service.pendingLoad = "";
        }
      }
    }
    else if ("com.free.naghamatramadan.AudioCacheSaver.broadcast.ERROR".equals(action))
    {
      String failedFile = intent.getStringExtra("com.free.naghamatramadan.extra.FILENAME");
      if ((failedFile != null) && (failedFile.equals(this.service.savingFile)))
      {
        this.service.broadcastError();
        this.service.saving = false;
        this.service.savingFile = "";
        if ((this.service.pendingLoad != null) && (this.service.pendingLoad.length() > 0))
        {
          this.service.loadCache(this.service.pendingLoad);
          this.service.pendingLoad = "";
        }
      }
    }
  }
}
