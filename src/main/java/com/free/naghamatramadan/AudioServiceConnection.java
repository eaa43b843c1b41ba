/*
 * Links the Audio72006 screen to the playback service once binding completes: it stores the
 * service, marks it connected, refreshes the UI and then reconciles the two playlists. A non-empty
 * service playlist that matches the screen's replaces the screen's copy, and a missing or empty
 * one is replaced by the screen's playlist. Both of these cases restore the service's state and
 * apply the connect-time settings. The indicators are updated last.
 */
package com.free.naghamatramadan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
    implements ServiceConnection
{
    final Audio72006 audio;

    AudioServiceConnection(Audio72006 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // Requires a ServiceBinder whose service is an AudioService; any other binder throws
        // ClassCastException.
        this.audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.audio.serviceConnected = true;
        this.audio.refreshPlaybackUi();
        if (this.audio.audioService.getState() == PlayerState.Paused)
        {
            Audio72006.startTimeBlink(this.audio);
        }
        if ((this.audio.playlist != null) && (this.audio.audioService != null))
        {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
            {
                // When the service playlist does not match, both sides stay unchanged and state is
                // not restored.
                if (this.audio.playlist.matches(servicePlaylist))
                {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.restoreState();
                    this.audio.audioService.applySettings(Audio72006.broadcastStateOnConnect());
                    PlaylistAdapter adapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            }
            else
            {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.restoreState();
                this.audio.audioService.applySettings(Audio72006.broadcastStateOnConnect());
            }
            // This is checked only when the screen has a playlist; the first track is started once
            // and then the flag is cleared.
            if (this.audio.needsInitialLoad)
            {
                Audio72006.playFirstTrack(this.audio);
                Audio72006.clearInitialLoad(this.audio);
            }
        }
        Audio72006.updateIndicators(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.audio.serviceConnected = false;
    }
}
