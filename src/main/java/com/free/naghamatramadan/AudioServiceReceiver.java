/*
 * Receives AudioService broadcasts and mirrors them into the activity's title, seek bar, time and
 * play/pause controls. Every broadcast is ignored unless the service is playing the activity's own
 * playlist, so another list's events cannot change this screen.
 */
package com.free.naghamatramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver extends BroadcastReceiver {
	
	public AudioServiceReceiver(final Audio72006 activity) {
		this.activity = activity;
	}
	
	final Audio72006 activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		
		// The gate covers all five actions.
		if (activity.isServicePlayingPlaylist()) {
			if ("com.free.naghamatramadan.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateName = intent.getStringExtra("com.free.naghamatramadan.extra.STATE");
				int servicePlayerType = intent.getIntExtra("com.free.naghamatramadan.extra.PLAYER_TYPE", 0);
				// The STATE extra must be the name of a PlayerState constant.
				final PlayerState state = PlayerState.valueOf(playerStateName);
				
				// Preparing and Playing show pause and stop the blink; Stopped resets progress;
				// Paused shows play and starts blinking the time.
				switch (state) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					Audio72006.updatePlayPause(activity, true);
					Audio72006.stopTimeBlink(activity);
					
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					Audio72006.setCurrentTime(activity, "0:00"); //NON-NLS
					
					break;
				case Stopped:
					// Nothing is playing or will happen soon
					Audio72006.resetProgress(activity);
					
					Audio72006.updatePlayPause(activity, false);
					Audio72006.stopTimeBlink(activity);
					
					// The title is blanked unless it already shows the no_track text.
					if ( (activity.statusText != null) &&
							(activity.statusText.equals(activity.getString(R.string.no_track)) == false) ) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.refreshPlaybackUi();
					Audio72006.updatePlayPause(activity, true);
					Audio72006.stopTimeBlink(activity);
					
					break;
				case Paused:
					Audio72006.updatePlayPause(activity, false);
					Audio72006.startTimeBlink(activity);
					break;
				default:
					break;
				}
				
				// Rows are redrawn after every state change.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.free.naghamatramadan.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing SEEK_POSITION extra counts as 0.
					int seekBarPosition = intent.getIntExtra("com.free.naghamatramadan.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekBarPosition);
					Audio72006.setCurrentTime(activity, Audio72006.formatTime(seekBarPosition));
				}
			} else if ("com.free.naghamatramadan.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.free.naghamatramadan.extra.NOW_PLAYING_TEXT");
				
				// Empty text becomes no_track. While the service is stopped, non-empty text is
				// blanked unless the title already reads no_track.
				if ( (nowPlayingText == null) || (nowPlayingText.length() == 0) ) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if ( (activity.audioService != null) &&
						(activity.audioService.getState() == PlayerState.Stopped) &&
						(activity.statusText != null) &&
						(activity.statusText.equals(activity.getString(R.string.no_track)) == false) ) {
					nowPlayingText = "";
				}
				
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.free.naghamatramadan.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.free.naghamatramadan.broadcast.ERROR".equals(action)) {
				String messageString = intent.getStringExtra("com.free.naghamatramadan.extra.ERROR_MESSAGE");
				if (messageString != null) {
					activity.setTrackTitle(messageString);
				}
			}
		}
	}
}
