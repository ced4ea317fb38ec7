/*
 * Exercises playback through the player service, using the main looper's clock in place of real
 * time. setUp loads the library's tracks into the service's static queue and creates one service
 * controller; play and click feed it intents, and wait advances the paused looper so the service's
 * progress updates and end-of-track handling run. Assertions read the screens' text views and the
 * service's static state, and tearDown destroys the service after each test.
 */
package com.altatia.android.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.ui.MainActivity;
import com.altatia.android.musicplayer.ui.PlayerActivity;
import com.altatia.android.musicplayer.util.MediaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	private ServiceController<PlayerService> service;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// The queue is static, so it is filled before the service is created and stays for the
		// whole test.
		PlayerService.setMusicQueue(MediaUtil.getMp3Infos(RuntimeEnvironment.getApplication()));
		service = Robolectric.buildService(PlayerService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void playBarDrivesPlayPauseContinuePreviousNextAndShowsWhatPlays() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		play(1);
		// Three seconds of looper time moves the elapsed display to 00:03 of the track's 00:11.
		wait(3);
		assertEquals("Night Drive Blue Harbor 00:03 - 00:11", text(main, R.id.song) + " "
				+ text(main, R.id.artist) + " " + text(main, R.id.duration));

		click(main, R.id.play_music);
		assertTrue(PlayerService.sIsPause);
		wait(5);
		click(main, R.id.play_music);
		wait(1);
		assertFalse(PlayerService.sIsPause);
		// The five seconds spent paused do not count: three seconds before the pause plus one
		// after resuming gives 00:04.
		assertEquals("00:04 - 00:11", text(main, R.id.duration));

		click(main, R.id.next_music);
		assertEquals("Summer Breeze", text(main, R.id.song));
		click(main, R.id.next_music);
		// Next from the last of the three tracks stays put and shows a toast instead.
		assertEquals(main.getString(R.string.last_music), ShadowToast.getTextOfLatestToast());
		click(main, R.id.previous_music);
		click(main, R.id.previous_music);
		// Two previous steps go from index 2 back to index 0.
		assertEquals("Morning Rain", text(main, R.id.song));
		click(main, R.id.previous_music);
		assertEquals(main.getString(R.string.first_music), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatAndShuffleDecideWhatPlaysAtATracksEndAndHoldOnAReopenedScreen() {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		click(player, R.id.repeat_music);
		play(0);
		wait(10);
		// After ten seconds the current index is still 0, so the track was not advanced.
		assertEquals(0, PlayerService.getCurrent());

		// A new PlayerActivity starts from the repeat mode the first one left, so one more click
		// moves on to repeat-all, as the toast shows.
		player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		click(player, R.id.repeat_music);
		assertEquals(player.getString(R.string.repeat_all), ShadowToast.getTextOfLatestToast());
		play(2);
		wait(12);
		// With repeat-all, playing past the last track, index 2, wraps to index 0.
		assertEquals(0, PlayerService.getCurrent());

		// Another click changes the mode again: track 1 then moves on to track 2, and 11 seconds
		// into the 10-second last track playback ends paused instead of wrapping.
		click(player, R.id.repeat_music);
		play(1);
		wait(12);
		assertEquals(2, PlayerService.getCurrent());
		wait(11);
		assertTrue(PlayerService.sIsPause);

		// With shuffle on, the end of track 2 goes on to another track instead of pausing.
		click(player, R.id.shuffle_music);
		play(2);
		wait(12);
		assertFalse(PlayerService.sIsPause);

		player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		// The reopened screen keeps shuffle on, so a single click turns it off.
		click(player, R.id.shuffle_music);
		assertEquals(player.getString(R.string.shuffle_none), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lyricLineFollowsTheTime() throws Exception {
		// The file is named title-artist after track 1, and its stamps at 1.5 s and 3 s decide
		// which line is shown.
		Files.write(new File(Host.musicDir(), "Night Drive-Blue Harbor.lrc").toPath(),
				"[ti:Night Drive]\n[00:01.50]First line\n[00:03.00]Second line\n".getBytes());
		Robolectric.buildActivity(PlayerActivity.class).setup();
		play(1);
		// Before 1.5 seconds no line is due, so the view is empty.
		assertEquals("", PlayerActivity.lrcView.getText().toString());
		wait(2);
		assertEquals("First line", PlayerActivity.lrcView.getText().toString());
		wait(1);
		assertEquals("Second line", PlayerActivity.lrcView.getText().toString());
		// Track 0 has no lyric file, so the no-lyrics text replaces the previous line.
		play(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_lrc),
				PlayerActivity.lrcView.getText().toString());
	}

	private void play(int position) {
		// MSG 1 with listPosition starts the queue entry at that index.
		service.withIntent(new Intent().putExtra("MSG", 1).putExtra("listPosition", position))
				.startCommand(0, 1);
	}

	/** Clicks the view, then hands the service the intent that the activity started, if any. */
	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedService();
		if (intent != null) {
			service.withIntent(intent).startCommand(0, 1);
		}
		// Waiting zero seconds runs work posted now without moving the clock.
		wait(0);
	}

	private static void wait(int seconds) {
		// Advances the paused main looper's clock and runs everything due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
