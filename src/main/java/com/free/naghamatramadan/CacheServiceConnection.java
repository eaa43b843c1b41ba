/*
 * Connects Audio72006 to the audio cache service. On connect it stores the service, sets the
 * connected flag and asks the service to load Audio72006_cache.dat; on disconnect it clears the
 * flag and the screen's audio cache.
 */
package com.free.naghamatramadan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
    implements ServiceConnection
{
    final Audio72006 audio;

    CacheServiceConnection(Audio72006 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.audio.cacheServiceConnected = true;
        this.audio.audioCacheService.requestLoad("Audio72006_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Disconnecting clears cacheServiceConnected but keeps the audioCacheService reference.
        this.audio.cacheServiceConnected = false;
        Audio72006.clearAudioCache(this.audio);
    }
}
