/*
 * Robolectric tests that drive the player screen as a user would, through row clicks, the
 * transport buttons, the seek bar and the repeat box. Each test checks the audio service's state
 * against what the views show. Every test gets a fresh Host, starts the activity with it, and
 * calls host.run() after each action before asserting. Time moves only by idling the main looper,
 * so the pause blink, track ends and repeats happen on a clock the test sets. The default list
 * holds three tracks titled Tone 1 to Tone 3.
 */
package com.free.naghamatramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private final Host host = new Host();

	@Test
	public void firstStartPlaysTrackZero() {
		// On a first start with no saved playlist, index 0 starts playing without any click, and
		// the visible pause button is how the screen shows that.
		Audio72006 activity = host.start();

		assertEquals(PlayerState.Playing, activity.audioService.getState());
		assertEquals("Tone 1", activity.audioService.getCurrentItem().getTitle());
		assertEquals("Tone 1", text(activity, R.id.track_title));
		assertTrue(shown(activity, R.id.pause));
	}

	@Test
	public void tappingARowPlaysItsTrackAndShowsItsTextDurationAndPause() {
		Audio72006 activity = host.start();

		// Row positions are zero-based, so position 2 is the third track, Tone 3, whose total time
		// reads 0:03.
		shadowOf(activity.getListView()).performItemClick(2);
		host.run();

		assertEquals("Tone 3", activity.audioService.getCurrentItem().getTitle());
		assertEquals("Tone 3", text(activity, R.id.track_title));
		assertEquals("0:03", text(activity, R.id.time_total));
		assertTrue(shown(activity, R.id.pause));
		assertTrue(!shown(activity, R.id.play));
	}

	@Test
	public void pauseBlinksTheTimePlayResumesAndStopResets() {
		Audio72006 activity = host.start();
		// Playback runs for 1200 ms before the pause, so the resumed position can be checked
		// against that figure.
		elapse(1200);

		activity.findViewById(R.id.pause).performClick();
		host.run();
		assertEquals(PlayerState.Paused, activity.audioService.getState());
		assertTrue(shown(activity, R.id.play));
		// While paused, the current time blinks: it is invisible 500 ms in and visible again 500
		// ms later.
		elapse(500);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.time_current).getVisibility());
		elapse(500);
		assertTrue(shown(activity, R.id.time_current));

		activity.findViewById(R.id.play).performClick();
		host.run();
		assertEquals(PlayerState.Playing, activity.audioService.getState());
		assertEquals("Tone 1", activity.audioService.getCurrentItem().getTitle());
		// Resuming keeps the position reached before the pause instead of starting the track over.
		assertTrue(activity.audioService.getCurrentPosition() >= 1200);
		elapse(500);
		assertTrue(shown(activity, R.id.time_current));

		// Stop ends playback and also rewinds: the seek bar goes back to 0 and the time to 0:00.
		activity.findViewById(R.id.stop).performClick();
		host.run();
		assertEquals(PlayerState.Stopped, activity.audioService.getState());
		assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
		assertEquals("0:00", text(activity, R.id.time_current));
		assertTrue(shown(activity, R.id.play));
	}

	@Test
	public void previousAndNextChangeTrack() {
		Audio72006 activity = host.start();

		// Next goes from index 0 to Tone 2; two presses of previous then go from 1 to 0 and wrap
		// from 0 to the last index, 2.
		activity.findViewById(R.id.next).performClick();
		host.run();
		assertEquals("Tone 2", text(activity, R.id.track_title));
		activity.findViewById(R.id.prev).performClick();
		activity.findViewById(R.id.prev).performClick();
		host.run();
		assertEquals("Tone 3", activity.audioService.getCurrentItem().getTitle());
		assertEquals(2, activity.playlist.getCurrentIndex());
	}

	@Test
	public void draggingTheSeekBarMovesPlayback() {
		Audio72006 activity = host.start();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);

		// The listener is called with fromUser true, as a drag would call it; 2100 ms then shows
		// as 0:02, with the part of a second dropped.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2100, true);
		host.run();

		assertEquals(2100, activity.audioService.getCurrentPosition());
		assertEquals("0:02", text(activity, R.id.time_current));
		assertEquals(2100, seekBar.getProgress());
	}

	@Test
	public void aFinishedTrackFollowsTheRepeatMode() {
		Audio72006 activity = host.start();
		// Repeat box clicks step from OFF to ONE_TRACK to ALL_TRACKS and back to OFF. 3100 ms is
		// longer than the 0:03 shown for Tone 3, so each elapse lets the track finish. With
		// ONE_TRACK set, Tone 1 ends and plays again.
		activity.findViewById(R.id.indicator_repeat_box).performClick();
		elapse(3100);
		assertEquals("Tone 1", activity.audioService.getCurrentItem().getTitle());
		assertEquals(PlayerState.Playing, activity.audioService.getState());

		activity.findViewById(R.id.indicator_repeat_box).performClick();
		// With ALL_TRACKS set, the last track, Tone 3, is followed by Tone 1, so the list wraps.
		shadowOf(activity.getListView()).performItemClick(2);
		host.run();
		elapse(3100);
		assertEquals("Tone 1", activity.audioService.getCurrentItem().getTitle());

		activity.findViewById(R.id.indicator_repeat_box).performClick();
		// With repeat OFF, playback stops when Tone 3 ends, and the play button comes back.
		shadowOf(activity.getListView()).performItemClick(2);
		host.run();
		elapse(3100);
		assertEquals(PlayerState.Stopped, activity.audioService.getState());
		assertTrue(shown(activity, R.id.play));
	}

	@Test
	public void aTrackThatCannotBeOpenedShowsTheErrorAsTitle() throws Exception {
		// The saved list holds only an asset that does not exist, so opening it fails at start and
		// the state stays Stopped.
		Drive.savePlaylist(host, new String[] {"Missing", "missing.ogg", "ASSET"});
		Audio72006 activity = host.start();

		assertEquals(PlayerState.Stopped, activity.audioService.getState());
		assertTrue(text(activity, R.id.track_title).startsWith("Can't play Missing: "));
	}

	/**
	 * Advances the main looper's clock by the given time, running delayed messages that fall due
	 * within it, then calls host.run() as the tests do after each action.
	 */
	private void elapse(final long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.run();
	}

	private static String text(final Audio72006 activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(final Audio72006 activity, final int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
