/*
 * Runs a playlist screen: a list of audio tracks with play, pause, stop, previous, next, shuffle
 * and repeat controls over a playback service. onStart binds AudioService and AudioCacheService
 * and registers three receivers, and onStop saves the playlist and undoes all of that, so the
 * service fields stay valid only between those two calls. The playlist is loaded or expanded by
 * intents to Audio72006_PlaylistManager, and PlaylistManagerReceiver puts the result back into the
 * playlist field. Shuffle and repeat modes persist in the "com.free.naghamatramadan.AudioActivity"
 * preferences. Package-level static helpers let the receivers reach private methods.
 */
package com.free.naghamatramadan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/***
	Template PlaylistActivity that allows the user to select an audio file from the playlist
	and displays all of the metadata available for that file.
*/
public class Audio72006 extends SherlockListActivity implements View.OnClickListener {
	private static boolean sDebugFlag = true;

	/**
	 * Shared by every instance; onCreate uses it to resolve the "classic" theme passed to
	 * UiHelper.setupActionBar.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * Dialog id for the indeterminate progress shown while track metadata loads; preparing this
	 * dialog in onPrepareDialog is what starts the loader for trackInfoItem.
	 */
	static final int GET_TRACK_INFO_DIALOG = 3;

	/**
	 * Dialog id for the metadata dialog inflated from audio_track_info; onPrepareDialog fills it
	 * only while showingTrackInfo is true.
	 */
	static final int TRACK_INFO_DIALOG = 2;

	/**
	 * Dialog id handled by DialogFactory.createAboutDialog in onCreateDialog.
	 */
	static final int ABOUT_DIALOG = 0;

	/**
	 * onContextItemSelected also handles group ids 11 to 19, which are this offset plus 1 to 9
	 * (download and play, download, cancel download, play twice, pause, stop, reset progress,
	 * delete).
	 */
	private static final int CONTEXT_GROUP_OFFSET = 10;

	/**
	 * Context menu group ids. onCreateContextMenu adds one item per enabled group, with the row
	 * position as item id, and onContextItemSelected routes on the group, so all values must stay
	 * distinct from each other and from 11 to 19.
	 */
	private static final int CONTEXT_GROUP_TRACK_INFO = 6;

	private static final int CONTEXT_GROUP_ALARM = 3;

	private static final int CONTEXT_GROUP_NOTIFICATION = 2;

	private static final int CONTEXT_GROUP_RINGTONE = 1;

	private static final int CONTEXT_GROUP_SHARE = 4;

	/**
	 * Non-null exactly while registered; onStart registers it only when null and onStop
	 * unregisters it and sets it back to null.
	 */
	private PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Cancelled with interruption and cleared in onStop when set.
	 */
	private ExpandTask infoTask;

	/**
	 * Created the first time onCreateDialog builds TRACK_INFO_DIALOG and null before that;
	 * onPrepareDialog and onSaveInstanceState read the metadata views out of it.
	 */
	private View trackInfoView;

	/**
	 * Scroll offset of the track info scroller. It is written to the bundle only while the dialog
	 * is showing and read back in onCreate with a default of 0.
	 */
	int trackInfoScrollY;

	/**
	 * The metadata strings below survive recreation through the bundle; onPrepareDialog hides each
	 * section whose string is null or empty.
	 */
	String trackInfoTitle;
	
	String trackInfoAlbum;
	
	String trackInfoArtist;
	
	String trackInfoYear;
	
	String trackInfoShoutcast;
	
	String trackInfoDescription;

	String trackInfoUrl;

	/**
	 * Track whose metadata is requested. The context menu sets it before showDialog,
	 * onPrepareDialog reads it, the bundle keeps it under "GettingTrackInfo", and onDestroy clears
	 * it.
	 */
	AudioItem trackInfoItem;

	/**
	 * Loader started in onPrepareDialog for GET_TRACK_INFO_DIALOG; onDestroy cancels it so it no
	 * longer runs for a destroyed activity.
	 */
	ExpandTask trackInfoTask;

	/**
	 * True when Playlist.isExpandable says so. The playlist is then loaded and expanded through
	 * the manager service and saved on each onStop.
	 */
	private boolean playlistExpandable;

	/**
	 * True only when onCreate had no saved state. updateListAdapter then auto-plays track 0 once
	 * and clears the flag.
	 */
	boolean needsInitialLoad;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingConfig;

	/**
	 * ListView state captured in onSaveInstanceState; onResume applies it once and then clears it
	 * so later resumes do not jump back.
	 */
	private Parcelable listState;

	/**
	 * Refresh action item kept from the options menu only when needRefreshAction is true,
	 * otherwise null; show and hide of the refresh spinner go through it.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Records a spinner request made while refreshMenuItem was still null; onCreateOptionsMenu
	 * honours it once the item exists.
	 */
	private boolean refreshInProgress;

	/**
	 * Whether the refresh item stays in the options menu; onCreate sets it only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;

	/**
	 * Whether the track info dialog is up; drives onPrepareDialog and the scroll save in
	 * onSaveInstanceState.
	 */
	boolean showingTrackInfo;

	/**
	 * Added to ListView positions to get playlist indexes in the click and context-menu handlers;
	 * with its default of 0 the two are equal.
	 */
	private int listOffset;

	/**
	 * The playlist shown in the list. It may be null until loading finishes, and
	 * PlaylistManagerReceiver replaces it after each load or expand.
	 */
	Playlist playlist;

	AudioCacheStore audioCache;

	/**
	 * Looked up lazily and set to null in onStop; refreshPlaybackUi looks it up again on every
	 * call.
	 */
	SeekBar seekBar;

	/**
	 * Looked up lazily; the pause blink hides and shows this view.
	 */
	TextView currentTimeView;

	private TextView totalTimeView;

	/**
	 * Cached title view. playTrack and onStop set it to null so the next refreshPlaybackUi
	 * rewrites the title from the service.
	 */
	private TextView trackTitleView;

	private ImageView backgroundImage;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Last text given to setTrackTitle. It is stored even when the view is missing and is saved
	 * under "StatusText".
	 */
	String statusText;

	/**
	 * Bound playback service, null until connected and again after onDestroy; nearly every caller
	 * checks it first.
	 */
	AudioService audioService;

	private AudioServiceReceiver audioServiceReceiver;

	boolean cacheServiceConnected;

	/**
	 * When null, the context menu download and delete actions fall back to startService intents on
	 * AudioCacheService.
	 */
	AudioCacheService audioCacheService;

	private SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * -1 means not yet resolved; onCreate fills it from UiHelper.getDefaultThemeStyle.
	 */
	int themeStyle = -1;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private StreamMode playerType = StreamMode.STREAM;

	/**
	 * Created once and reused, so each new status message replaces the text of the same toast.
	 */
	private Toast statusToast = null;

	/**
	 * Bind guard pair: onStart binds only when both are false, playTrack binds when not connected,
	 * and onStop resets both after unbinding.
	 */
	boolean serviceConnected = false;

	private boolean serviceBinding = false;

	/**
	 * Feature switches for the context menu; each gates both adding its item and acting on it.
	 */
	private boolean ringtoneEnabled = true;

	private boolean notificationEnabled = true;

	private boolean alarmEnabled = true;

	private boolean shareEnabled = true;

	/**
	 * When false, onCreateOptionsMenu removes the share action.
	 */
	private boolean shareMenuEnabled = true;

	boolean showTimeOnNextBlink = false;

	/**
	 * Main-thread handler; onPrepareDialog posts error runnables through it so they run after
	 * dialog preparation returns.
	 */
	private final Handler mainHandler = new Handler();

	/**
	 * Rotation of the default display, recorded in onCreate.
	 */
	private int displayRotation = -1;

	/**
	 * Used for every bind and unbind of AudioService, so the same instance must be passed to both.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	/**
	 * Blinks the current time while paused. startTimeBlink starts it and stopTimeBlink stops it.
	 */
	ProgressUpdater progressUpdater = new ProgressUpdater(new VisibilityToggleRunnable(this));

	/**
	 * Posted on the seek bar one second after refreshPlaybackUi sees the service playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable(this);

	// Static accessors used by the receivers and helper classes of this activity

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	/**
	 * Construct a user-friendly "listening to" text for a track
	 *
	 * @param item		the track
	 * @return		the text to display or share
	 */
	private String buildTrackTitle(final AudioItem item) {
		// Assembles "title (album, artist, year)" from whichever parts are non-empty, then appends
		// the URI when shareable. For example, title "T", album "A", no artist and year "Y" give
		// "T (A, Y)". An item with an empty title falls back to its URI, and a null item gives an
		// empty root.
		String rootTitle = "";
		String itemTitle;
		if ((item != null) && ((itemTitle = item.getTitle()) != null)
				&& (itemTitle.length() > 0)) {
			rootTitle = itemTitle;

			String trackAlbum = item.getAlbum();
			String trackArtist = item.getArtist();
			String trackYear = item.getYear();

			boolean showAlbum = ((trackAlbum != null) && (trackAlbum.length() > 0));
			boolean showArtist = ((trackArtist != null) && (trackArtist.length() > 0));
			boolean showYear = ((trackYear != null) && (trackYear.length() > 0));

			// The parentheses are added only when at least one of album, artist or year is
			// present, and commas appear only between present parts.
			if (showAlbum || showArtist || showYear) {
				rootTitle += " (";

				if (showAlbum) {
					rootTitle += trackAlbum;
					if (showArtist) {
						rootTitle += ", " + trackArtist; //NON-NLS
					}
					if (showYear) {
						rootTitle += ", " + trackYear; //NON-NLS
					}
				} else if (showArtist) {
					rootTitle += trackArtist;
					if (showYear) {
						rootTitle += ", " + trackYear; //NON-NLS
					}
				} else if (showYear) {
					rootTitle += trackYear;
				}
				rootTitle += ")"; //NON-NLS
			}

			// A separating space is added only when some text already precedes the URI.
			if (item.isUriShareable()) {
				if (rootTitle.length() > 0) {
					rootTitle += " ";
				}
				rootTitle += item.getUri();
			}
		} else if (item != null) {
			String itemDescription = item.getUri();

			if ((itemDescription != null) && (itemDescription.length() > 0)) {
				rootTitle = item.getUri();
			}
		}
		// The root text, possibly empty, is placed into the listening_to format string.
		return getString(com.free.naghamatramadan.R.string.listening_to, rootTitle);
	}

	/**
	 * Checks run in this order: external storage mounted, playlist present, valid index, not a
	 * live stream, and telephony for the ringtone type. The first failure shows a long toast and
	 * the method stops there; otherwise SetRingtoneService gets the item, folder and type.
	 */
	private void setAsSound(final int listIndex, final int type) {
		String sdCardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdCardState) == false) {
			// getSoundTypeName throws IllegalArgumentException for any type other than ringtone,
			// notification or alarm.
			String typeName = getSoundTypeName(type);

			Toast t = Toast.makeText(this,
					getString(com.free.naghamatramadan.R.string.unable_to_set_no_external_storage, typeName),
					Toast.LENGTH_LONG);

			t.show();
		} else if (playlist != null) {
			AudioItem item = null;
			// An out-of-range index leaves item null, which is reported as could-not-get-item.
			if (playlist.isValidIndex(listIndex)) {
				item = playlist.getItem(listIndex);
			}

			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					Toast.makeText(this,
							getString(com.free.naghamatramadan.R.string.unable_to_set_live_stream,
									getSoundTypeName(type)), Toast.LENGTH_LONG).show();
				} else if ( (isTelephonyAvailable() == false) && (type == RingtoneManager.TYPE_RINGTONE)) {
					Toast.makeText(this, com.free.naghamatramadan.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				} else {
					// The service does the work so it doesn't block
					Intent ringIntent = new Intent(this, SetRingtoneService.class);
					// SetRingtoneReceiver is registered for this service's RINGTONE_SET
					// and ERROR actions.
					ringIntent.putExtra("com.free.naghamatramadan.SetRingtoneService.AUDIO_ITEM", item);
					ringIntent.putExtra("com.free.naghamatramadan.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					ringIntent.putExtra("com.free.naghamatramadan.SetRingtoneService.RINGTONE_TYPE", type);

					startService(ringIntent);
				}
			} else {
				Toast.makeText(this, com.free.naghamatramadan.R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, com.free.naghamatramadan.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}

		return;
	}

	/**
	 * maxAge goes in the MAX_AGE_MILLISECS extra. Callers pass DateUtils.DAY_IN_MILLIS or 0.
	 * PlaylistManagerReceiver handles the outcome, and there PLAYLIST_NOT_LOADED falls
	 * back to expandPlaylist.
	 */
	private void loadPlaylist(final long maxAge) {
		// Sends a LOAD action to the manager service with the JSON file name and maximum age; the
		// outcome arrives as a broadcast, not as a return value.
		Intent loadIntent =
				new Intent("com.free.naghamatramadan.Audio72006.PlaylistManager.action.LOAD", null, this,
						Audio72006_PlaylistManager.class);

		// Load, expand and save all use this same file name, so they read and write one stored
		// playlist.
		loadIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.FILENAME", "Audio72006_playlist.json");
		loadIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);

		return;
	}

	/**
	 * Creates the adapter on first use and otherwise swaps in the current playlist. It then
	 * restores the scroll position written by saveListPosition and, on a fresh start, may begin
	 * playback.
	 */
	private void updateListAdapter(final ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// getPreferences is this activity's private file, separate from the shared
			// "AudioActivity" preferences that hold shuffle and repeat modes.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// needsInitialLoad is cleared only inside this branch, so while the service is still
			// unbound the auto-play check is retried on later calls.
			if (needsInitialLoad && (playlist != null) && (audioService != null)) {
				// Start playing the first track if the service isn't playing this playlist
				boolean mediaNowPlaying = playlist.isSamePlaylist(audioService.getPlaylist());

				// Auto-plays track 0 only when the service is idle, or when it is stopped and
				// holds some other playlist; a stopped service on this playlist is left alone.
				if (audioService.isIdle() || ((audioService.isStopped()) && mediaNowPlaying == false)) {
					playTrack(0);
				}

				needsInitialLoad = false;
			}
		}
	}

	/**
	 * Bridge for PlaylistManagerReceiver to reach the private adapter update.
	 */
	static void updateList(Audio72006 audio, ListView list) {
		audio.updateListAdapter(list);
	}

	/**
	 * Any mode other than SHUFFLE shows the shuffle-off drawable.
	 */
	private void updateShuffleIndicator(final PlaylistMode mode) {
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleImage != null) {
			switch (mode) {
				case SEQUENTIAL:
					shuffleImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, then persists it
	 * and updates the indicator. When both lists exist, the service's copy is reshuffled only if
	 * its order differs from the activity's, so the two do not drift apart.
	 */
	private void setPlaylistMode(final PlaylistMode mode, final String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);

			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;

		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		// Update the service's playlist too
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);

			if (mode == PlaylistMode.SHUFFLE) {
				if ((playlist == null) || (servicePlaylist.hasSameOrder(playlist) == false)) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// Stored as the enum name; getPlaylistMode converts it back with valueOf, so renaming a
		// PlaylistMode constant makes saved values unreadable.
		SharedPreferences aboutSettings =
				getSharedPreferences("com.free.naghamatramadan.AudioActivity", MODE_PRIVATE);
		if (aboutSettings != null) {
			SharedPreferences.Editor editor = aboutSettings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously, so a following getPlaylistMode already sees the new
				// value.
				editor.commit();
			}
		}

		// Menu callers pass null and change the mode silently; the shuffle indicator passes a
		// message to confirm the toggle.
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}

		return;
	}

	/**
	 * Any mode other than the three listed shows the repeat-off drawable.
	 */
	private void updateRepeatIndicator(final RepeatMode mode) {
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatImage != null) {
			switch (mode) {
				case OFF:
					repeatImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatImage.setImageDrawable(getResources().getDrawable(
							com.free.naghamatramadan.R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Pushes the mode to both service and playlist when present, then updates the indicator and
	 * persists the name under "REPEAT_MODE" for getRepeatMode.
	 */
	private void setRepeatMode(final RepeatMode mode, final String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences settings = getSharedPreferences("com.free.naghamatramadan.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}

		return;
	}

	/**
	 * Null or empty messages are ignored.
	 */
	private void showToast(final String message) {
		if ((message != null) && (message.length() > 0)) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}

		return;
	}

	/**
	 * Exactly one of the two buttons is visible. Pause shows only when asked for and the service
	 * is playing this activity's playlist, so a service playing another list shows play here.
	 */
	private void updatePlayPauseButtons(final boolean showPause) {
		boolean showPauseOverride = ((showPause) && (isServicePlayingPlaylist()));

		if (playButton == null) {
			playButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.play);
		}
		if (playButton != null) {
			if (showPauseOverride) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.pause);
		}
		if (pauseButton != null) {
			if (showPauseOverride) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty, and a file exists at the
	 * path the service maps that URI to.
	 */
	static boolean isCachedOnDisk(Audio72006 audio, String uri) {
		return (audio.audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audio.audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Marks the index as current, tells the service to play it through a play intent, and then
	 * either binds the service or refreshes the controls. The item is read from the adapter, so
	 * the adapter must already be set.
	 */
	private void playTrack(final int itemPos) {
		if (playlist != null) {
			// Required so previous and next buttons know where to start
			playlist.setCurrentIndex(itemPos);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(itemPos);

		if (item != null) {
			if (audioService != null) {
				// The playlist is handed over and pending state reset before the play intent, so
				// the service resolves TRACK_INDEX against this playlist.
				audioService.setPlaylist(playlist);
				audioService.resetPendingState();
				audioService.setAutoplay(false);

				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.free.naghamatramadan.extra.TRACK_INDEX", itemPos);
				startService(intent);

				// Clear this so it will be looked up again
				trackTitleView = null;

				// Binding with the play intent covers a service that is not yet connected;
				// serviceBinding stops onStart from binding a second time.
				if (serviceConnected == false) {
					serviceBinding = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshPlaybackUi();
				}
			}
		}

		return;
	}

	/**
	 * Brings the given playlist in line with the one the service is playing and hands it to the service.
	 */
	static void syncPlaylist(Audio72006 audio, Playlist playlist) {
		// Returns early when the service plays a different playlist. Otherwise it finds the
		// service's current track in the given playlist, first by the service's own index, then by
		// reference, then by URI, and copies the player state. When the service has no playlist it
		// simply adopts the given one.
		if ((audio.audioService != null) && (playlist != null)) {
			final Playlist servicePlaylist = audio.audioService.getPlaylist();
			if (servicePlaylist != null) {
				// Called before any comparison on this path.
				Playlist.prepareSync();

				if (servicePlaylist.isEqualTo(audio.playlist) == false) {
					if (servicePlaylist.isSamePlaylist(playlist) == false) {
						return;
					}

					// Try the current position and if that fails, search for the item.
					int servicePosition = servicePlaylist.getCurrentIndex();

					// The service's index is trusted only when it is set, not -1, and points at
					// the item the service reports as current.
					if ((servicePosition == -1) ||
							(AudioItem.isSameItem(servicePlaylist.getItem(servicePosition),
									audio.audioService.getCurrentItem()) == false)) {
						AudioItem audioItem = audio.audioService.getCurrentItem();

						if (audioItem != null) {
							// Search by reference first and then by URI
							servicePosition = playlist.indexOf(audioItem);

							if (servicePosition == -1) {
								servicePosition = playlist.indexOfUri(audioItem.getUri());
							}
						} else {
							servicePosition = -1;
						}
					}

					// A position still at -1 or out of range leaves the playlist's current index
					// unchanged.
					if (playlist.isValidIndex(servicePosition)) {
						playlist.setCurrentIndex(servicePosition);
					}
				}

				playlist.setPlayerState(audio.audioService.getState());
			}

			// This hand-over also runs when the service had no playlist yet.
			audio.audioService.setPlaylist(playlist);
			audio.audioService.resetPendingState();
		}
	}

	static void updatePlayPause(Audio72006 audio, boolean showPause) {
		audio.updatePlayPauseButtons(showPause);
	}

	private void setTotalTimeText(final String totalTimeText) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(com.free.naghamatramadan.R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTimeText);
		}
	}

	/**
	 * Maps a RingtoneManager type to its display string and throws IllegalArgumentException for
	 * any other value.
	 */
	private String getSoundTypeName(int type) {
		String typeName = null;

		switch(type) {
			case RingtoneManager.TYPE_RINGTONE:
				typeName = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeName = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				typeName = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName;
	}

	private void setCurrentTimeText(final String currentTimeText) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(com.free.naghamatramadan.R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTimeText);
		}
	}

	/**
	 * Clears the pending track info item and returns the null it stored.
	 */
	static AudioItem clearTrackInfoItem(Audio72006 audio) {
		audio.trackInfoItem = null;
		return null;
	}

	/**
	 * Stores the text before touching the view, so a missing view still leaves statusText current
	 * for onSaveInstanceState.
	 */
	final void setTrackTitle(final String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Always false.
	 */
	static boolean broadcastStateOnConnect() {
		return false;
	}

	/**
	 * Zeroes the stored track info scroll offset and returns that 0.
	 */
	static int resetTrackInfoScroll(Audio72006 audio) {
		audio.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Builds the playlist from its asset path and the stored modes, passes it to the manager
	 * through a static setter, and sends EXPAND with the track resource arrays. The result comes
	 * back as PLAYLIST_EXPANDED; a failed build shows a toast and rebinds the list with the
	 * existing playlist.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.free.naghamatramadan.Audio72006.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio72006_PlaylistManager.class);

		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist audioPlaylist =
				builder
						.setPath("Audio72006/playlist_491800_437239_72006")
						.setExpandPolicy(ExpandPolicy.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();

		if (audioPlaylist != null) {
			// The manager reads the playlist from this static slot, so it must be set before the
			// intent is sent.
			Audio72006_PlaylistManager.setPlaylist(audioPlaylist);

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.FILES_RES_ID",
					com.free.naghamatramadan.R.array.Audio72006_track_files);

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.TITLES_RES_ID",
					com.free.naghamatramadan.R.array.Audio72006_track_titles);

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					com.free.naghamatramadan.R.array.Audio72006_track_descriptions);

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					com.free.naghamatramadan.R.array.Audio72006_track_types);

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.FILENAME", "Audio72006_playlist.json");

			expandIntent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(expandIntent);

			// The spinner is hidden again on PLAYLIST_EXPANDED or on an ERROR_EXPANDING status.
			showRefreshProgress();
		} else {
			Toast.makeText(this, com.free.naghamatramadan.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
					.show();

			updateListAdapter(getListView());
		}

		return;
	}

	/**
	 * Clears trackInfoTask and returns the null just stored.
	 */
	static ExpandTask clearTrackInfoTask(Audio72006 audio) {
		// Clears the track info loader reference and returns the null it stored.
		audio.trackInfoTask = null;
		return null;
	}

	/**
	 * The stored "REPEAT_MODE" name wins, and a missing key gives OFF. The playlist, service and
	 * OFF fallback is reached only if the settings object is null. A stored string that is not a
	 * RepeatMode constant name makes valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;

		SharedPreferences settings = getSharedPreferences("com.free.naghamatramadan.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			String repeatModeString =
					settings.getString("REPEAT_MODE", RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeString);
		}

		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Same lookup as getRepeatMode for "PLAYLIST_MODE", with SEQUENTIAL as the default when the
	 * key is missing.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;

		SharedPreferences settings = getSharedPreferences("com.free.naghamatramadan.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			String modeString =
					settings.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
			playlistMode = PlaylistMode.valueOf(modeString);
		}

		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}

		return playlistMode;
	}

	/**
	 * Saves the first visible row and its pixel offset so setSelectionFromTop can restore the
	 * exact scroll. For example, row 5 scrolled 20 px above the top saves listIndex 5 and listTop
	 * -20, and an empty list saves listTop 0.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();

		int listTop = 0;
		View listElement = getListView().getChildAt(0);
		if (listElement != null) {
			listTop = listElement.getTop();
		}

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);

				// Player state and current track are stored only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	static void setCurrentTime(Audio72006 audio, String currentTimeText) {
		audio.setCurrentTimeText(currentTimeText);
	}

	/**
	 * True only when the service is bound, a playlist is loaded, and the service's playlist is the
	 * same playlist.
	 */
	final boolean isServicePlayingPlaylist() {
		return ((audioService != null) && (playlist != null)
				&& (playlist.isSamePlaylist(audioService.getPlaylist())));
	}

	/**
	 * Does nothing until the current time view has been looked up.
	 */
	static void stopTimeBlink(Audio72006 audio) {
		// Stop blinking the current time and leave it visible
		if ((audio.progressUpdater != null) && (audio.currentTimeView != null)) {
			ProgressUpdater updater = audio.progressUpdater;
			updater.handler.removeCallbacks(updater.runnable);
			// Clearing running lets startTimeBlink start the blink again later.
			updater.running = false;
			// Left visible so a stop in the middle of a blink cannot leave the time hidden.
			audio.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false only when a TelephonyManager exists and reports PHONE_TYPE_NONE.
	 */
	private boolean isTelephonyAvailable() {
		final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		// If no Telephony Service, then just return true
		return (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Prefers the service's now-playing text unless it equals no_track, adding the track URI when
	 * shareable. Without a service track it uses buildTrackTitle on the playlist's current item.
	 * If the text is still empty, it falls back to the app title.
	 */
	private Intent createShareIntent() {
		String statusText = "";

		if ((audioService != null) && (audioService.hasCurrentTrack())) {
			String serviceNowPlayingText = audioService.getNowPlayingText();
			if ((serviceNowPlayingText != null) && (serviceNowPlayingText.length() > 0)
					&& (serviceNowPlayingText.equals(getString(com.free.naghamatramadan.R.string.no_track)) == false)) {
				statusText = getString(com.free.naghamatramadan.R.string.listening_to, serviceNowPlayingText);
			}

			AudioItem serviceItem = audioService.getCurrentItem();
			if ((serviceItem != null) && (serviceItem.isUriShareable())) {
				if (statusText.length() > 0) {
					statusText += " ";
				}
				statusText += serviceItem.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			statusText = buildTrackTitle(playlist.getCurrentItem());
		}

		if (statusText.length() == 0) {
			statusText = getString(com.free.naghamatramadan.R.string.listening_to,
					UiHelper.getAppTitle(this, themeStyle));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain"); //NON-NLS
		shareIntent.putExtra(Intent.EXTRA_TEXT, statusText);

		return shareIntent;
	}

	/**
	 * Shows the spinner immediately when the refresh item exists; otherwise it records the request
	 * for onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(com.free.naghamatramadan.R.layout.actionbar_indeterminate_progress);
			// The request has been met, so it must not be replayed on the next menu creation.
			refreshInProgress = false;
		} else {
			// Progress bar will be set when the menu item is available
			refreshInProgress = true;
		}
	}

	/**
	 * Looks up the seek bar if needed, sets it to 0 and shows "0:00" as the current time.
	 */
	static void resetProgress(Audio72006 audio) {
		if (audio.seekBar == null) {
			audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
		}
		if (audio.seekBar != null) {
			audio.seekBar.setProgress(0);
		}
		audio.setCurrentTimeText("0:00"); //NON-NLS
	}

	/**
	 * Clears the deferred request too, so a later menu rebuild does not restart the spinner.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshInProgress = false;
	}

	/**
	 * Enables the seek bar only while the service plays this playlist. Its max is the track
	 * duration, and a position or duration of -1 shows "0:00". The progress runnable is scheduled
	 * only while playing, and a new SeekListener is attached on every call.
	 */
	final void refreshPlaybackUi() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if ((audioService != null) && (isServicePlayingPlaylist())) {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());

					// Only set the track title if the title view hasn't been looked up yet
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int trackPosition = audioService.getCurrentPosition();
					if (trackPosition != -1) {
						seekBar.setProgress(trackPosition);
						setCurrentTimeText(TimeFormatter.format(trackPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00"); //NON-NLS
					}

					int trackDuration = audioService.getDuration();
					if (trackDuration != -1) {
						setTotalTimeText(TimeFormatter.format(trackDuration));
					} else {
						setTotalTimeText("0:00"); //NON-NLS
					}

					if (audioService.isPlaying()) {
						// Scheduled on the seek bar view, so only while that view is attached.
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new SeekListener(this));

				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Hands the current playlist to the manager's static slot and sends SAVE with the shared file
	 * name; a PLAYLIST_SAVED broadcast follows.
	 */
	final void savePlaylist() {
		Intent intent =
				new Intent("com.free.naghamatramadan.Audio72006.PlaylistManager.action.SAVE", null, this,
						Audio72006_PlaylistManager.class);

		intent.putExtra("com.free.naghamatramadan.PlaylistManager.extra.FILENAME", "Audio72006_playlist.json");

		Audio72006_PlaylistManager.setPlaylist(playlist);
		startService(intent);

		return;
	}

	/**
	 * The running flag keeps repeated calls from posting the toggle twice; the first toggle
	 * happens after updater.delay.
	 */
	static void startTimeBlink(Audio72006 audio) {
		// Start blinking the current time
		if (audio.progressUpdater != null) {
			ProgressUpdater updater = audio.progressUpdater;
			if (!updater.running) {
				updater.handler.postDelayed(updater.runnable, updater.delay);
				updater.running = true;
			}
		}
	}

	/**
	 * Bridge that redraws both indicators from the stored modes.
	 */
	static void updateIndicators(Audio72006 audio) {
		audio.updateShuffleIndicator(audio.getPlaylistMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	/**
	 * Bridge that starts playback of track 0.
	 */
	static void playFirstTrack(Audio72006 audio) {
		audio.playTrack(0);
	}

	/**
	 * Clears needsInitialLoad and returns the false it stored.
	 */
	static boolean clearInitialLoad(Audio72006 audio) {
		audio.needsInitialLoad = false;
		return false;
	}

	/**
	 * Clears audioCache and returns the null it stored.
	 */
	static AudioCacheStore clearAudioCache(Audio72006 audio) {
		audio.audioCache = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The tracker is notified before the default back handling finishes the activity.
		LifecycleTracker.onBackPressed(this);
		super.onBackPressed();

		return;
	}

	/**
	 * Routes the control buttons by view id; clicks from views with other ids are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int viewId = view.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.resetPendingState();

					Intent intent =
							new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

					// Play resumes at the playlist's current index, or index 0 when there is no
					// playlist.
					int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.free.naghamatramadan.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.free.naghamatramadan.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass()));
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
			} else if (viewId == R.id.prev) {
				// When the service is not playing this list, previous only moves the local current
				// index and redraws the rows; it does not start playback.
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this,
							audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.moveToPrevious();

						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, com.free.naghamatramadan.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (viewId == R.id.next) {
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this,
							audioService.getClass()));
				} else {
					if (playlist != null) {
						// Marked as a MANUAL advance, unlike an advance at the end of a track.
						playlist.moveToNext(AdvanceMode.MANUAL);

						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, com.free.naghamatramadan.R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// Toggle between shuffle and sequential order
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(com.free.naghamatramadan.R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(com.free.naghamatramadan.R.string.audio_shuffle_is_off));
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
				// step.
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK,
								getString(com.free.naghamatramadan.R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS,
								getString(com.free.naghamatramadan.R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF,
								getString(com.free.naghamatramadan.R.string.repeat_is_off));
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The item id is the row position set in onCreateContextMenu. listOffset turns it into a
	 * playlist index, and the group picks the action. Unknown groups and id -1 go to the
	 * superclass; every known group reports handled, even when its guard skipped the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;

		int contextItemIndex = item.getItemId();
		if (contextItemIndex != -1) {
			contextItemIndex += listOffset;
			int groupId = item.getGroupId();
			switch (groupId) {
				case CONTEXT_GROUP_RINGTONE:
					if (ringtoneEnabled) {
						setAsSound(contextItemIndex, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case CONTEXT_GROUP_NOTIFICATION:
					if (notificationEnabled) {
						setAsSound(contextItemIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case CONTEXT_GROUP_ALARM:
					if (alarmEnabled) {
						setAsSound(contextItemIndex, RingtoneManager.TYPE_ALARM);
					}
					break;
				case CONTEXT_GROUP_SHARE:
					if (shareEnabled) {
						// Shares the long-pressed item, not the track that is currently playing.
						Intent shareIntent = null;

						if (playlist != null) {
							AudioItem shareItem = playlist.getItem(contextItemIndex);
							if (shareItem != null) {
								String shareTitle = buildTrackTitle(shareItem);
								// Falls back to the app-title text when buildTrackTitle returns an
								// empty string.
								if (shareTitle.length() == 0) {
									shareTitle = getString(com.free.naghamatramadan.R.string.listening_to,
											UiHelper.getAppTitle(this, themeStyle));
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain"); //NON-NLS
								shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
							} else {
								Toast.makeText(this,
										com.free.naghamatramadan.R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, com.free.naghamatramadan.R.string.error_no_playlist, Toast.LENGTH_LONG)
									.show();
						}

						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				case CONTEXT_GROUP_TRACK_INFO:
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(contextItemIndex);
						if (trackItem != null) {
							// Set before showDialog, because preparing GET_TRACK_INFO_DIALOG reads
							// trackInfoItem to choose and start a loader.
							trackInfoItem = trackItem;
							showDialog(GET_TRACK_INFO_DIALOG);
						}
					}
					break;
				// Only downloadable, non-live items qualify. The bound service is called directly
				// when available; otherwise a DOWNLOAD intent with AUTOPLAY true does the same
				// job.
				case CONTEXT_GROUP_OFFSET + 1:
					// Download the track and play it when done
					if (playlist != null) {
						AudioItem plItem = playlist.getItem(contextItemIndex);
						if ((plItem != null) && plItem.isDownloadable() && !plItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(plItem.getUri(), false, true);
							} else {
								Intent downloadIntent =
										new Intent("com.free.naghamatramadan.AudioCache.action.DOWNLOAD", null,
												getApplicationContext(), AudioCacheService.class);

								downloadIntent.putExtra("com.free.naghamatramadan.extra.FROM_URI", plItem.getUri());
								downloadIntent.putExtra("com.free.naghamatramadan.extra.AUTOPLAY", true);
								startService(downloadIntent);
							}
						}
					}
					break;
				// Same as the previous case, except that AUTOPLAY is false.
				case CONTEXT_GROUP_OFFSET + 2:
					// Download the track without playing it
					if (playlist != null) {
						AudioItem plItem = playlist.getItem(contextItemIndex);
						if ((plItem != null) && plItem.isDownloadable() && !plItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(plItem.getUri(), false, false);
							} else {
								Intent downloadIntent =
										new Intent("com.free.naghamatramadan.AudioCache.action.DOWNLOAD", null,
												getApplicationContext(), AudioCacheService.class);

								downloadIntent.putExtra("com.free.naghamatramadan.extra.FROM_URI", plItem.getUri());
								downloadIntent.putExtra("com.free.naghamatramadan.extra.AUTOPLAY", false);
								startService(downloadIntent);
							}
						}
					}
					break;
				// Cancelling needs the bound cache service; without it nothing happens.
				case CONTEXT_GROUP_OFFSET + 3:
					if ((playlist != null) && (audioCacheService != null)) {
						AudioItem plItem = playlist.getItem(contextItemIndex);
						if (plItem != null) {
							audioCacheService.cancelDownload(plItem.getUri());
						}
					}
					break;
				// Groups 14 and 15 both simply play the chosen row.
				case CONTEXT_GROUP_OFFSET + 4:
					playTrack(contextItemIndex);
					break;
				case CONTEXT_GROUP_OFFSET + 5:
					playTrack(contextItemIndex);
					break;
				case CONTEXT_GROUP_OFFSET + 6:
					// If the selected item is the current track of the playing playlist, pause it.
					if ((audioService != null) && (playlist != null)) {
						boolean mediaNowPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						if (mediaNowPlaying && (playlist.isCurrentIndex(contextItemIndex))) {
							audioService.resetPendingState();
							audioService.setAutoplay(false);

							startService(new Intent(audioService.getPauseAction(), null, this,
									audioService.getClass()));
						}
					}
					break;
				case CONTEXT_GROUP_OFFSET + 7:
					// If the selected item is the current track of the playing playlist, stop it.
					if ((audioService != null) && (playlist != null)) {
						boolean mediaNowPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						if (mediaNowPlaying && (playlist.isCurrentIndex(contextItemIndex))) {
							audioService.resetPendingState();
							audioService.setAutoplay(false);

							startService(new Intent(audioService.getStopAction(), null, this,
									audioService.getClass()));
						}
					}
					break;
				// If the row is the track the service is playing, seeks to 0 and also clears
				// cached progress when possible. Otherwise it only clears cached progress, which
				// needs the cache service. The list is redrawn only when something was reset.
				case CONTEXT_GROUP_OFFSET + 8:
					// Reset the track to the beginning
					if ((audioService != null) && (playlist != null)) {
						boolean bytesReset = false;

						boolean mediaNowPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
						if (mediaNowPlaying && (playlist.isCurrentIndex(contextItemIndex))) {
							audioService.resetPendingState();
							audioService.setAutoplay(false);

							audioService.seekTo(0);

							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(contextItemIndex), 0);
							}

							bytesReset = true;
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(contextItemIndex), 0);
							bytesReset = true;
						}

						if (bytesReset) {
							BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
							if (listAdapter != null) {
								listAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Deletes the cached copy through the bound service, or through a DELETE intent
				// when unbound.
				case CONTEXT_GROUP_OFFSET + 9:
					if (playlist != null) {
						AudioItem plItem = playlist.getItem(contextItemIndex);
						if (plItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(plItem.getUri());
							} else {
								Intent deleteIntent =
										new Intent("com.free.naghamatramadan.AudioCache.action.DELETE", null,
												getApplicationContext(), AudioCacheService.class);

								deleteIntent.putExtra("com.free.naghamatramadan.extra.FROM_URI", plItem.getUri());
								startService(deleteIntent);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflates the layout and controls, wires every button to onClick, applies the theme and
		// background, restores saved fields, and then starts playlist loading. Loading is either
		// an intent to the manager or a synchronous build, and its result arrives later through
		// PlaylistManagerReceiver.
		super.onCreate(savedInstanceState);

		setContentView(com.free.naghamatramadan.R.layout.audio_list);

		final ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);

		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// The inflated controls keep the id from their own layout.
			musicControlsStub.setInflatedId(View.NO_ID);

			View musicControls = musicControlsStub.inflate();
			if (musicControls == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView) musicControls.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					try {
						// A four- or five-character short form has each digit doubled, so "#abc"
						// becomes "#aabbcc". Longer forms such as this seven-character value are
						// parsed unchanged.
						String colorText = "#bebebe";
						char firstColorChar = colorText.charAt(0);

						if (firstColorChar == '#') {
							int length = colorText.length();
							switch (length) {
								case 4:
								case 5:
									// Expand the short form, doubling each digit
									String newString = "#"; //NON-NLS

									for (int i = 1; i < colorText.length(); i++) {
										char curChar = colorText.charAt(i);
										newString += curChar;
										newString += curChar;
									}
									colorText = newString;

									break;
								default:
									break;
							}
						}

						int textColor = Color.parseColor(colorText);

						// parseColor throws IllegalArgumentException on a malformed color; the
						// title then keeps its layout color.
						trackTitleView.setTextColor(textColor);
					} catch (IllegalArgumentException inte) {
						// The color may be formatted incorrectly
					}
				}
			}
		}

		// Only find the button the first time the layout is loaded
		if (playButton == null) {
			playButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		// Only find the button the first time the layout is loaded
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton stopButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.stop);
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(com.free.naghamatramadan.R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View shuffleView = findViewById(R.id.indicator_shuffle_box);
		if (shuffleView != null) {
			shuffleView.setOnClickListener(this);
		}

		View repeatView = findViewById(R.id.indicator_repeat_box);
		if (repeatView != null) {
			repeatView.setOnClickListener(this);
		}

		// Only look up the theme style if it hasn't been set yet
		if (themeStyle == -1) {
			themeStyle = UiHelper.getDefaultThemeStyle(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Set up the themed action bar
			UiHelper.setupActionBar(actionBar, false, themeHelper.resolveTheme(this, "classic"));
			UiHelper.applyActionBarTheme(this, actionBar, themeStyle);
		}

		ListView list = getListView();
		// Registration is what makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(list);

		backgroundImage = (ImageView) findViewById(com.free.naghamatramadan.R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.setImage(backgroundImage, getResources(),
					com.free.naghamatramadan.R.drawable.audio72006_background_image);
		}
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			frostingView.setBackgroundColor(2134061875);
		}

		boolean playlistLoaded = false;

		if (savedInstanceState != null) {
			// The keys read here must match the ones written in onSaveInstanceState.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			trackInfoItem =
					savedInstanceState.getParcelable("GettingTrackInfo");
			// True when a track info request or dialog was in progress, which forces the load
			// below to use a max age of 0.
			playlistLoaded = (trackInfoItem != null) || showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Playback may only be started automatically on a fresh start
		needsInitialLoad = (savedInstanceState == null);

		// When the manager is idle, an expandable playlist is loaded by intent; otherwise the
		// playlist is built directly and bound. When the manager is busy, only the flags are
		// recomputed on a fresh start, the spinner is shown during an expansion, and the running
		// job's broadcast delivers the result.
		if (!Audio72006_PlaylistManager.isBusy(this)) {
			playlistExpandable = Playlist.isExpandable(this);
			if (playlistExpandable) {
				needRefreshAction = true;
				// When track info is being restored, the limit is 0.
				long maxAge = (!showingTrackInfo && !playlistLoaded ? DateUtils.DAY_IN_MILLIS : 0L);
				loadPlaylist(maxAge);
			} else {
				playlist =
						new PlaylistBuilder(this)
								.setPath("Audio72006/playlist_491800_437239_72006")
								.setActivity(this)
								.setExpandPolicy(ExpandPolicy.AUTOMATIC)
								.setPlaylistMode(getPlaylistMode())
								.setRepeatMode(getRepeatMode())
								.setOwner(getClass().getName())
								.build();

				updateListAdapter(list);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this);
				needRefreshAction = playlistExpandable;
			}
			if (Audio72006_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final LinearLayout containingLayout = (LinearLayout)findViewById(com.free.naghamatramadan.R.id.contentLayout);

		LifecycleTracker.onCreate(this, containingLayout);

		Utils.init(this);

		// getDefaultDisplay is called on the window manager without a null check.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}

		return;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
									final ContextMenu.ContextMenuInfo menuInfo) {
		// The row position plus listOffset must name a valid playlist index, or no items are
		// added.
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		final int contextIndex = adapterMenuInfo.position + listOffset;
		if ((playlist != null) && (playlist.isValidIndex(contextIndex))) {
			AudioItem item = playlist.getItem(contextIndex);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());

				// Each item uses the raw adapter position as its id; onContextItemSelected adds
				// listOffset back.
				menu.add(CONTEXT_GROUP_TRACK_INFO, adapterMenuInfo.position, 0,
						com.free.naghamatramadan.R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(com.free.naghamatramadan.R.string.audio_context_menu_title);
			}

			// The ringtone item also needs telephony, matching the check in setAsSound.
			if ((ringtoneEnabled) && (isTelephonyAvailable())) {
				menu.add(CONTEXT_GROUP_RINGTONE, adapterMenuInfo.position, 0,
						com.free.naghamatramadan.R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(CONTEXT_GROUP_NOTIFICATION, adapterMenuInfo.position, 0,
						com.free.naghamatramadan.R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(CONTEXT_GROUP_ALARM, adapterMenuInfo.position, 0,
						com.free.naghamatramadan.R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(CONTEXT_GROUP_SHARE, adapterMenuInfo.position, 0,
						com.free.naghamatramadan.R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;

		// Managed dialogs are created once per id and then reused, while onPrepareDialog runs
		// before every show; contents are therefore filled there.
		switch (id) {
			case ABOUT_DIALOG:
				dialog = DialogFactory.createAboutDialog(this);
				break;
			case TRACK_INFO_DIALOG:
				// Kept in trackInfoView so onPrepareDialog can reach its child views.
				trackInfoView =
						LayoutInflater.from(this).inflate(com.free.naghamatramadan.R.layout.audio_track_info, null);
				dialog =
						new AlertDialog.Builder(this)
								.setTitle(com.free.naghamatramadan.R.string.track_info_dialog_title)
								.setView(trackInfoView)
								.setPositiveButton(android.R.string.ok,
										new InfoDialogListener(this))
								.setOnCancelListener(new InfoCancelListener(this)).create();
				break;
			case GET_TRACK_INFO_DIALOG:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(com.free.naghamatramadan.R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new TrackInfoCancelListener(this));

				dialog = progressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The list menu is inflated before the default menu, so its items come first.
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(com.free.naghamatramadan.R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(com.free.naghamatramadan.R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareItemProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareItemProvider != null) {
					shareItemProvider.setShareHistoryFileName("share_history.xml");
					// The share intent is built when the menu is created, so it reflects the track
					// at that moment.
					shareItemProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(com.free.naghamatramadan.R.id.share);
		}

		inflater.inflate(com.free.naghamatramadan.R.menu.default_options_menu, menu);

		// The deferred spinner request is applied only when the refresh item is kept.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(com.free.naghamatramadan.R.id.refresh);

			if (refreshInProgress) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(com.free.naghamatramadan.R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Cancels the metadata loader, drops the service and item references, and clears the
		// background drawables.
		LifecycleTracker.onDestroy(this);

		super.onDestroy();

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;

		audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position,
								   final long id) {
		// A tap plays the tapped row; a negative index is skipped.
		int contextIndex = position + listOffset;
		if (contextIndex >= 0) {
			playTrack(contextIndex);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;

		// Shuffle choices leave handled false, so the item also reaches UiHelper.handleMenuItem
		// and the superclass. Repeat choices count as handled only when a playlist exists.
		switch (item.getItemId()) {
			case com.free.naghamatramadan.R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
				handled = true;
				break;
			case com.free.naghamatramadan.R.id.refresh:
				// The list position is saved first so updateListAdapter can restore it after the
				// expansion.
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;
			case com.free.naghamatramadan.R.id.share:
				startActivity(createShareIntent());
				handled = true;
				break;
			case com.free.naghamatramadan.R.id.shuffle_mode_on:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				handled = false;
				break;
			case com.free.naghamatramadan.R.id.shuffle_mode_off:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				handled = false;
				break;
			case com.free.naghamatramadan.R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			case com.free.naghamatramadan.R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			case com.free.naghamatramadan.R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			// This entry always shows the no_current_track toast.
			case com.free.naghamatramadan.R.id.goto_current_track:
				Toast.makeText(this, com.free.naghamatramadan.R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			default:
				handled = false;
				break;
		}

		// handled ends true if this switch, UiHelper or the superclass dealt with the item.
		if ((handled == false) && (UiHelper.handleMenuItem(this, item) == false)
				&& (super.onOptionsItemSelected(item) == false)) {
			handled = false;
		} else {
			handled = true;
		}

		return handled;
	}

	/**
	 * Always call base class onPause
	 */
	@Override
	protected void onPause() {
		// The list position and player state are saved on every pause.
		LifecycleTracker.onPause(this);
		super.onPause();

		saveListPosition();

		retainingConfig = false;
	}

	/**
	 * Fills in the track info dialog, or starts loading the track info for the progress dialog.
	 */
	@Override
	protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
		super.onPrepareDialog(dialogId, dialog);

		if (dialogId == TRACK_INFO_DIALOG) {
			// Only the TRACK_INFO_DIALOG path fills views, and only while showingTrackInfo is
			// true; otherwise the dialog keeps its previous contents.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleHeader = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (titleHeader != null) {
						// An empty or null title shows the track_has_no_title text.
						if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
							titleHeader.setText(trackInfoTitle);
						} else {
							titleHeader.setText(getString(com.free.naghamatramadan.R.string.track_has_no_title));
						}
					}

					View artistTitle = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
					// Each section's heading, divider line and text are shown or hidden together,
					// so none is left stranded.
					if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
						if (artistTitle != null) {
							artistTitle.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistTitle != null) {
							artistTitle.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					}

					View albumTitle = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
					if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
						if (albumTitle != null) {
							albumTitle.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumTitle != null) {
							albumTitle.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}

					View yearTitle = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
					if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
						if (yearTitle != null) {
							yearTitle.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearTitle != null) {
							yearTitle.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}

					View shoutcastTitle = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
						if (shoutcastTitle != null) {
							shoutcastTitle.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastTitle != null) {
							shoutcastTitle.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					}

					View descriptionTitle =
							trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText =
							(TextView) trackInfoView.findViewById(R.id.description_text);
					// The description test is written the other way round but has the same effect
					// as the sections above.
					if ((trackInfoDescription == null) || (trackInfoDescription.length() <= 0)) {
						if (descriptionTitle != null) {
							descriptionTitle.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					} else {
						if (descriptionTitle != null) {
							descriptionTitle.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);

							ScrollView trackInfoScroller =
									(ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (trackInfoScroller != null) {
								// Posted to the scroller so it runs after layout has measured the
								// description.
								trackInfoScroller.post(new ScrollToBottomRunnable(this,
										trackInfoScroller));
							}
						}
					}
				}
			}
		} else if (dialogId == GET_TRACK_INFO_DIALOG) {
			// Picks the loader from the track type: live streams, assets opened through an
			// AssetFileDescriptor, or other URIs.
			final AudioItem localItem = trackInfoItem;
			if (localItem != null) {
				// Live streams, asset tracks and other tracks each use their own loader. The
				// running loader is kept in trackInfoTask so onDestroy can cancel it.
				if (localItem.getTrackType().isLiveStream()) {
					trackInfoItem = localItem;
					final StreamInfoCallback callback = new StreamInfoCallback(this, localItem);
					final SecureTrackLoader task = new SecureTrackLoader(callback);
					trackInfoTask = task;
					task.execute(localItem.getUri());
				} else {
					trackInfoItem = localItem;
					final TrackLoadCallback callback = new TrackLoadCallback(this, localItem);

					if (localItem.isAsset()) {
						final MetadataExtractTask asyncTask =
								new MetadataExtractTask(callback);
						trackInfoTask = asyncTask;

						try {
							String assetPath = localItem.getUri();

							// A non-empty playlist folder is prefixed, so folder "F" and URI
							// "t.mp3" open asset "F/t.mp3".
							String audioFolder = playlist.getFolder();
							if (audioFolder != null && !"".equals(audioFolder)) {
								assetPath = audioFolder + "/" + assetPath;
							}

							final AssetFileDescriptor assetFd = getAssets().openFd(assetPath);
							asyncTask.execute((Object[]) new AssetFileDescriptor[] { assetFd });
						} catch (IOException e) {
							// If the asset cannot be opened, both the task and the item are
							// cleared and an error runnable is posted.
							e.printStackTrace();

							trackInfoTask = null;
							trackInfoItem = null;

							if (mainHandler != null) {
								final ShowErrorRunnable runnable =
										new ShowErrorRunnable(this, localItem);
								mainHandler.post(runnable);
							}
						}
					} else {
						final StreamTrackLoader task = new StreamTrackLoader(callback);
						trackInfoTask = task;
						task.execute(localItem.getUri());
					}
				}
			} else {
				// With no pending item, a no-playlist message is posted instead of starting a
				// loader.
				if (mainHandler != null) {
					final ShowNoPlaylistRunnable runnable = new ShowNoPlaylistRunnable(this);
					mainHandler.post(runnable);
				}
			}
		}

		return;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Set the checkbox selections but don't trigger the action
		final MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			final SubMenu shuffleOptionsMenu = shuffleMenuItem.getSubMenu();
			if (shuffleOptionsMenu != null) {
				// The submenu entry that matches the stored mode is checked on each menu display.
				final PlaylistMode currentListOrder = getPlaylistMode();

				final int menuItemId =
						(currentListOrder == PlaylistMode.SEQUENTIAL) ? com.free.naghamatramadan.R.id.shuffle_mode_off
								: com.free.naghamatramadan.R.id.shuffle_mode_on;

				final MenuItem checkShuffleItem =
						shuffleOptionsMenu.findItem(menuItemId);
				if (checkShuffleItem != null) {
					checkShuffleItem.setChecked(true);
				}
			}
		}

		final MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			final SubMenu repeatOptionsMenu = repeatMenuItem.getSubMenu();
			if (repeatOptionsMenu != null) {
				final RepeatMode repeatMode = getRepeatMode();

				// Any mode without its own case checks the repeat-off entry.
				int menuItemId = 0;
				switch (repeatMode) {
					case OFF:
						menuItemId = com.free.naghamatramadan.R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						menuItemId = com.free.naghamatramadan.R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						menuItemId = com.free.naghamatramadan.R.id.repeat_mode_all;
						break;
					default:
						menuItemId = com.free.naghamatramadan.R.id.repeat_mode_off;
						break;
				}

				final MenuItem checkRepeatItem = repeatOptionsMenu.findItem(menuItemId);
				if (checkRepeatItem != null) {
					checkRepeatItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists react. EXPANDED status triggers another expansion, SAVED
		// triggers a LOAD with a one-day max age, and any other status does nothing.
		if (playlistExpandable) {
			LifecycleTracker.onRestart();

			PlaylistStatus status = Audio72006_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}

		return;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Applied in onResume, after the adapter may have been set.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied once and then cleared, so later resumes keep the user's scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleTracker.onResume(this);

		return;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Only flags the retain; no object is returned beyond the superclass's.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Also stored in the field, not just the bundle.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				// The scroll offset is read live from the view and saved only while the dialog is
				// showing.
				View trackInfoScroller = trackInfoView.findViewById(R.id.scrollview);
				if (trackInfoScroller != null) {
					trackInfoScrollY = trackInfoScroller.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}

		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

		// Carries a still-pending spinner request to the recreated activity.
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		savedInstanceState.putString("StatusText", statusText);

		return;
	}

	/**
	 * Called when the Activity becomes visible.
	 */
	@Override
	protected void onStart() {
		// Binds both services, registers the three receivers, and refreshes the controls. The
		// receivers and the audio binding are guarded so repeated starts without a stop do not
		// double-register.
		super.onStart();
		LifecycleTracker.onStart(this);

		UiHelper.refreshActionBar(getSupportActionBar(), themeStyle);

		// Read again on every start.
		playerType = PodcastPreferences.getStreamMode(this);

		// serviceBinding is set before bindService so playTrack does not start a second bind.
		if ((serviceConnected == false) && (serviceBinding == false)) {
			serviceBinding = true;

			Intent intent =
					new Intent("com.free.naghamatramadan.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.free.naghamatramadan.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound whenever it is not yet connected; unlike the audio service it
		// has no binding-in-progress flag.
		if (cacheServiceConnected == false) {
			bindService(new Intent("com.free.naghamatramadan.AudioCache.action.START", null, this,
					AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null, and onStop unregisters and
		// clears it, which keeps registration and unregistration paired.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.free.naghamatramadan.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.free.naghamatramadan.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.free.naghamatramadan.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.free.naghamatramadan.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.free.naghamatramadan.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter =
					new IntentFilter("com.free.naghamatramadan.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.free.naghamatramadan.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter =
					new IntentFilter("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.free.naghamatramadan.Audio72006.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		// Runs after the receivers are in place, so broadcasts arriving afterwards keep the
		// controls current.
		refreshPlaybackUi();

		return;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The playlist is saved unless the manager is already saving.
		if ((playlistExpandable) && (Audio72006_PlaylistManager.isSaving(this) == false)) {
			savePlaylist();
		}

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		// Unbinding only when connected avoids unbinding a connection that was never made.
		if (serviceConnected) {
			unbindService(audioConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (cacheServiceConnected) {
			unbindService(cacheConnection);
			cacheServiceConnected = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cached views are dropped so the next start looks them up again and rewrites them.
		trackTitleView = null;

		seekBar = null;

		hideRefreshProgress();

		LifecycleTracker.onStop(this);

		return;
	}

	@Override
	protected void onUserLeaveHint() {
		return;
	}
}
