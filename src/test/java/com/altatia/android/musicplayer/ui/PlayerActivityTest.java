/*
 * Tests the player screen while the service plays queue entry 2, Summer Breeze at 00:10. setUp
 * builds the activity first, fills the service's static queue from the same tracks, then starts
 * the service with MSG 1 for position 2. Where the activity asks the service for something, each
 * test hands the intent it started back to the service controller with a higher start id, then
 * reads the screen. tearDown destroys the service after each test.
 */
package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.service.PlayerService;
import com.altatia.android.musicplayer.util.MediaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity player;
	private ServiceController<PlayerService> service;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		player = controller.get();
		PlayerService.setMusicQueue(MediaUtil.getMp3Infos(player));
		service = Robolectric.buildService(PlayerService.class,
				new Intent().putExtra("MSG", 1).putExtra("listPosition", 2)).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void showsTheTrackWithDefaultArtAndSeeks() {
		assertEquals("Summer Breeze", text(R.id.actionbar_title));
		Bitmap art = bitmap(R.id.iv_music_ablum);
		// The album view holds the default artwork, and the reflection below it is half that
		// image's height.
		assertTrue(art.sameAs(MediaUtil.getDefaultArtwork(player, false)));
		assertEquals(art.getHeight() / 2, bitmap(R.id.iv_music_ablum_reflection).getHeight());

		SeekBar bar = (SeekBar) player.findViewById(R.id.audioTrack);
		// Calling the listener with fromUser true stands in for a drag to 7000 ms; the activity
		// answers by starting the service with MSG 7.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 7000, true);
		Intent seek = shadowOf(player).getNextStartedService();
		assertEquals(7, seek.getIntExtra("MSG", 0));
		service.withIntent(seek).startCommand(0, 2);
		// Progress 7000 ms shows as 00:07 against the track's 00:10.
		assertEquals("00:07 00:10", text(R.id.current_progress) + " " + text(R.id.final_progress));
		assertEquals(7000, bar.getProgress());

		// MSG 2 pauses; a screen opened afterwards still reads the track's duration.
		service.withIntent(new Intent().putExtra("MSG", 2)).startCommand(0, 3);
		player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		bar = (SeekBar) player.findViewById(R.id.audioTrack);
		assertEquals("00:10", text(R.id.final_progress));
		// Seeking to half the bar's max sends half the track's duration as progress, so the bar's
		// max equals the duration in milliseconds.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() / 2, true);
		assertEquals(PlayerService.getMp3At(2).getDuration() / 2,
				shadowOf(player).getNextStartedService().getIntExtra("progress", 0));
	}

	@Test
	public void volumePanelKeysAndQueueDialog() {
		AudioManager am = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		View panel = player.findViewById(R.id.ll_player_voice);
		player.findViewById(R.id.ibtn_player_voice).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		SeekBar volume = (SeekBar) player.findViewById(R.id.sb_player_voice);
		// Setting the bar to 12 sets the music volume to 12; one volume-up key adds a step, moving
		// both the stream and the bar to 13.
		volume.setProgress(12);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(13, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(13, volume.getProgress());
		player.findViewById(R.id.ibtn_player_voice).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		player.findViewById(R.id.play_queue).performClick();
		ViewGroup custom = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
		// The queue dialog's custom view wraps a ListView whose items are maps keyed title, Artist
		// and duration.
		ListView queue = (ListView) custom.getChildAt(0);
		Map<?, ?> row = (Map<?, ?>) queue.getAdapter().getItem(2);
		assertEquals("Summer Breeze Anna Lee 00:10", row.get("title") + " " + row.get("Artist") + " " + row.get("duration"));

		player.findViewById(R.id.btn_back).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aCallPausesPlaybackAndHangingUpResumesIt() {
		TelephonyManager tm = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing makes the activity start the service with MSG 2, and sIsPause changes only once
		// that intent reaches the service.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Intent pause = shadowOf(player).getNextStartedService();
		assertEquals(2, pause.getIntExtra("MSG", 0));
		service.withIntent(pause).startCommand(0, 2);
		assertTrue(PlayerService.sIsPause);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Whatever going off-hook started is discarded so the next read is the intent sent on
		// going idle.
		shadowOf(player).getNextStartedService();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent resume = shadowOf(player).getNextStartedService();
		// Returning to idle after a call-driven pause resumes with MSG 4.
		assertEquals(4, resume.getIntExtra("MSG", 0));
		service.withIntent(resume).startCommand(0, 3);
		assertFalse(PlayerService.sIsPause);
		// A second idle with no call-driven pause starts nothing.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(player).getNextStartedService());

		// Once the activity is destroyed, a ringing call starts nothing, so its phone listener is
		// no longer registered.
		controller.pause().stop().destroy();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(shadowOf(player).getNextStartedService());
	}

	private Bitmap bitmap(int id) {
		return ((BitmapDrawable) ((ImageView) player.findViewById(id)).getDrawable()).getBitmap();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}
}
