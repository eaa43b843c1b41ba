/*
 * Receives Audio72006_PlaylistManager broadcasts and installs the loaded or expanded playlist into
 * the activity. The new playlist is read from the manager's static slot, given the stored repeat
 * and shuffle modes, synced with the service, and then bound to the list. A NOT_LOADED result
 * falls back to expanding the assets, and an ERROR_EXPANDING status only hides the refresh
 * spinner.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver {
	
	public PlaylistManagerReceiver(final Audio72006 activity) {
		this.activity = activity;
	}
	
	final Audio72006 activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		
		if ("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, so the comparison is against the
			// previous playlist.
			boolean playlistSynced = false;
			if ( (activity.audioService != null) &&
					( (activity.audioService.getPlaylist() == null) ||
							(activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) ) ) {
				playlistSynced = true;
			}
			
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode shuffleMode = activity.getPlaylistMode();
			
			// Nothing changes when the manager holds no playlist.
			final Playlist manualPlaylist = Audio72006_PlaylistManager.getPlaylist();
			if (manualPlaylist != null) {
				activity.playlist = manualPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				
				// Synchronize the playlists
				Audio72006.syncPlaylist(activity, activity.playlist);
				
				// Update the list regardless of what happened
				Audio72006.updateList(activity, activity.getListView());
				// The indicators are redrawn from the stored modes.
				Audio72006.updateIndicators(activity);
				
				// Always save the newly loaded playlist
				activity.savePlaylist();
				
				// The service adopts the playlist only if it had none or was playing the previous
				// one.
				if (playlistSynced) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.resetPendingState();
				}
				
				activity.refreshPlaybackUi();
				
				// The time blink restarts when the service is paused on this playlist.
				if ((activity.audioService != null) && (activity.isServicePlayingPlaylist()) &&
						(activity.audioService.getState() == PlayerState.Paused) ) {
					Audio72006.startTimeBlink(activity);
				}
			}
		} else if ("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A missing or too-old saved playlist falls back to building one from the assets.
			activity.expandPlaylist();
		} else if ("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same installation as LOADED, except that no save, playback refresh or blink follows.
			boolean playlistSynced = false;
			if (activity.audioService != null && (activity.audioService.getPlaylist() == null ||
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
				playlistSynced = true;
			}

			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode shuffleMode = activity.getPlaylistMode();

			final Playlist manualPlaylist = Audio72006_PlaylistManager.getPlaylist();
			if (manualPlaylist != null) {
				activity.playlist = manualPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);

				// Synchronize the playlists
				Audio72006.syncPlaylist(activity, activity.playlist);

				// Update the list regardless of what happened
				Audio72006.updateList(activity, activity.getListView());
				Audio72006.updateIndicators(activity);

				if (playlistSynced) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.resetPendingState();
				}

			}
						
			// Hide the progress indicator
			activity.hideRefreshProgress();
		} else if ("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.free.naghamatramadan.PlaylistManager.extra.STATUS");
			if (status != null) {
				// The STATUS extra must be the name of a PlaylistStatus constant.
				PlaylistStatus curStatus = PlaylistStatus.valueOf(status);
				switch (curStatus) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
