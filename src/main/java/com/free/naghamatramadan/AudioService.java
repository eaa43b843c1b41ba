/*
 * Plays playlist tracks through a MediaPlayer, driven by action intents, and hands a ServiceBinder
 * to bound clients. startTrack releases any old player, builds a new one, sets its source and
 * prepares it asynchronously. onPrepared then applies a pending seek and either starts or stays
 * paused, depending on autoplay. When a track ends, the playlist is asked to advance with
 * TRACK_ENDED, and playback stops if it does not move. Every setState call broadcasts
 * STATE_CHANGED along with the player type.
 */
package com.free.naghamatramadan;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of the playlist it is given with a MediaPlayer: asset tracks from the
 * playlist's assets folder, the others from their URI. It is driven by intents, reports through
 * broadcasts, and moves on as the repeat mode and play order say when a track ends.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String ACTION = "com.free.naghamatramadan.audio.action.";

	private static final String BROADCAST = "com.free.naghamatramadan.broadcast.";

	private static final String EXTRA = "com.free.naghamatramadan.extra.";

	/**
	 * Null before the first track and after stop or release; a new one is built for each track.
	 */
	private MediaPlayer player;

	/**
	 * With no playlist, play, next and previous do nothing.
	 */
	private Playlist playlist;

	/**
	 * Kept after stop, so the now-playing text still shows the last title.
	 */
	private AudioItem currentItem;

	private PlayerState state = PlayerState.Stopped;

	/**
	 * Only a fallback: getRepeatMode prefers the playlist's own mode whenever a playlist is set.
	 */
	private RepeatMode repeatMode = RepeatMode.OFF;

	/**
	 * Updated by every intent that carries PLAYER_TYPE, kept otherwise, and sent with each state
	 * broadcast.
	 */
	private int playerType;

	/**
	 * Whether a track starts once it is prepared. A pause or stop while preparing clears it.
	 */
	private boolean autoplay;

	/**
	 * A seek asked for while the track was still preparing, applied once it is prepared; -1 for
	 * none.
	 */
	private int pendingSeek = -1;

	@Override
	public IBinder onBind(final Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		String action = intent.getAction();
		playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);

		if (getPlayAction().equals(action)) {
			// A missing index reads as -1, which play turns into the playlist's current index.
			play(intent.getIntExtra(EXTRA + "TRACK_INDEX", -1));
		} else if (getPauseAction().equals(action)) {
			pause();
		} else if (getStopAction().equals(action)) {
			stop();
		} else if (getPreviousAction().equals(action)) {
			// A track starts only when the playlist reports that it moved.
			if ((playlist != null) && playlist.moveToPrevious()) {
				startTrack(playlist.getCurrentIndex());
			}
		} else if (getNextAction().equals(action)) {
			if ((playlist != null) && playlist.moveToNext(AdvanceMode.MANUAL)) {
				startTrack(playlist.getCurrentIndex());
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	final String getPlayAction() {
		return ACTION + "PLAY";
	}

	final String getPauseAction() {
		return ACTION + "PAUSE";
	}

	final String getStopAction() {
		return ACTION + "STOP";
	}

	final String getPreviousAction() {
		return ACTION + "PREVIOUS";
	}

	final String getNextAction() {
		return ACTION + "NEXT";
	}

	/**
	 * Resumes the paused track when it is the one asked for; otherwise starts that track.
	 */
	private void play(final int trackIndex) {
		// With trackIndex -1 and current index 3, track 3 is played.
		int index = ((trackIndex == -1) && (playlist != null)) ? playlist.getCurrentIndex() : trackIndex;
		// Resumes only when paused on the same URI; any other request starts the track fresh, even
		// from Paused.
		if ((state == PlayerState.Paused) && (playlist != null)
				&& AudioItem.isSameItem(playlist.getItem(index), currentItem)) {
			player.start();
			setState(PlayerState.Playing);
		} else {
			startTrack(index);
		}
	}

	private void startTrack(final int index) {
		// An invalid index or a missing playlist changes nothing, so the current player keeps
		// going.
		if ((playlist == null) || !playlist.isValidIndex(index)) {
			return;
		}
		// Released first so that only one MediaPlayer exists at a time.
		releasePlayer();
		playlist.setCurrentIndex(index);
		currentItem = playlist.getItem(index);
		// Reset for each new track, so a pause made during an earlier preparation does not carry
		// over.
		autoplay = true;

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (currentItem.isAsset()) {
				// An asset is opened as a descriptor with its offset and length, and the
				// descriptor is closed once the source is set.
				AssetFileDescriptor fd = getAssets().openFd(currentItem.getAssetPath(playlist.getFolder()));
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else {
				player.setDataSource(currentItem.getUri());
			}
		} catch (IOException | RuntimeException e) {
			releasePlayer();
			setState(PlayerState.Stopped);
			sendError(getString(R.string.error_playing_track, currentItem.getTitle(), e.getMessage()));
			return;
		}
		// Preparing is broadcast before prepareAsync, so listeners see it before onPrepared
		// arrives.
		setState(PlayerState.Preparing);
		send(new Intent(BROADCAST + "TRACK_CHANGED"));
		send(new Intent(BROADCAST + "NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT",
				getNowPlayingText()));
		player.prepareAsync();
	}

	private void pause() {
		if (state == PlayerState.Playing) {
			player.pause();
			setState(PlayerState.Paused);
		} else if (state == PlayerState.Preparing) {
			// While preparing, clearing autoplay makes onPrepared end in Paused instead of
			// Playing.
			autoplay = false;
		}
	}

	private void stop() {
		// The current item and the playlist index are kept, so a later play with index -1 restarts
		// that track.
		releasePlayer();
		setState(PlayerState.Stopped);
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {
		// The seek is applied before starting, so playback begins at the requested position.
		if (pendingSeek >= 0) {
			mediaPlayer.seekTo(pendingSeek);
			pendingSeek = -1;
		}
		if (autoplay) {
			mediaPlayer.start();
			setState(PlayerState.Playing);
		} else {
			setState(PlayerState.Paused);
		}
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		// TRACK_ENDED follows the repeat mode; when the playlist does not move, playback stops.
		if ((playlist != null) && playlist.moveToNext(AdvanceMode.TRACK_ENDED)) {
			startTrack(playlist.getCurrentIndex());
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
		stop();
		sendError(getString(R.string.error_playing_track, getNowPlayingText(), "error " + what));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	final void seekTo(final int position) {
		// A seek while prepared is broadcast at once; one made while preparing is stored, a later
		// one replacing it; when stopped it is dropped.
		if (isPrepared()) {
			player.seekTo(position);
			send(new Intent(BROADCAST + "POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", position));
		} else if (state == PlayerState.Preparing) {
			pendingSeek = position;
		}
	}

	/**
	 * The player holds a prepared track: playing or paused.
	 */
	private boolean isPrepared() {
		return (state == PlayerState.Playing) || (state == PlayerState.Paused);
	}

	final PlayerState getState() {
		return state;
	}

	final boolean isPlaying() {
		return state == PlayerState.Playing;
	}

	/**
	 * Nothing has been played yet.
	 */
	final boolean isIdle() {
		return (player == null) && (currentItem == null);
	}

	final boolean isStopped() {
		return state == PlayerState.Stopped;
	}

	final boolean hasCurrentTrack() {
		return currentItem != null;
	}

	final AudioItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * -1 unless a track is playing or paused.
	 */
	final int getCurrentPosition() {
		// Stays -1 while preparing or stopped, since the player is not ready to report.
		return isPrepared() ? player.getCurrentPosition() : -1;
	}

	final int getDuration() {
		return isPrepared() ? player.getDuration() : -1;
	}

	final String getNowPlayingText() {
		return (currentItem != null) ? currentItem.getTitle() : getString(R.string.no_track);
	}

	final Playlist getPlaylist() {
		return playlist;
	}

	final void setPlaylist(final Playlist newPlaylist) {
		playlist = newPlaylist;
	}

	/**
	 * Brings the playlist in line with the player: its state, and the current track as the index
	 * of the playing item.
	 */
	final void restoreState() {
		if (playlist != null) {
			playlist.setPlayerState(state);
			if (currentItem != null) {
				// Matches by object first, then by URI, so a playlist holding another AudioItem
				// for the same URI still lines up; with no match the index stays.
				int index = playlist.indexOf(currentItem);
				if (index == -1) {
					index = playlist.indexOfUri(currentItem.getUri());
				}
				if (index != -1) {
					playlist.setCurrentIndex(index);
				}
			}
		}
	}

	/**
	 * Takes the repeat mode and play order stored by the activity; with broadcastState true the
	 * current state is sent again.
	 */
	final void applySettings(final boolean broadcastState) {
		SharedPreferences settings = getSharedPreferences("com.free.naghamatramadan.AudioActivity", MODE_PRIVATE);
		// Missing keys default to OFF and SEQUENTIAL; a stored name outside the enum makes valueOf
		// throw.
		setRepeatMode(RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name())));
		if (playlist != null) {
			playlist.setPlaylistMode(PlaylistMode.valueOf(settings.getString("PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name())));
		}
		if (broadcastState) {
			// Re-sends the unchanged state so that listeners can resync.
			setState(state);
		}
	}

	final void resetPendingState() {
		pendingSeek = -1;
	}

	final void setAutoplay(final boolean autoplay) {
		this.autoplay = autoplay;
	}

	final RepeatMode getRepeatMode() {
		return (playlist != null) ? playlist.getRepeatMode() : repeatMode;
	}

	final void setRepeatMode(final RepeatMode mode) {
		repeatMode = mode;
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	}

	final PlaylistMode getPlaylistMode() {
		return (playlist != null) ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
	}

	private void setState(final PlayerState newState) {
		state = newState;
		// Broadcasts on every call, even when the state is the same.
		send(new Intent(BROADCAST + "STATE_CHANGED").putExtra(EXTRA + "STATE", newState.name())
				.putExtra(EXTRA + "PLAYER_TYPE", playerType));
	}

	private void sendError(final String message) {
		send(new Intent(BROADCAST + "ERROR").putExtra(EXTRA + "ERROR_MESSAGE", message));
	}

	private void send(final Intent intent) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
}
