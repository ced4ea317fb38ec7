package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.service.PlaybackService;
import com.qiniu.android.music.provider.sogou.entity.SearchInfo;

import host.Host;
import host.SearchSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchSongActivityTest {
	private SearchSongActivity a;
	private ServiceController<PlaybackService> service;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// Background work runs on the calling thread, but results are still posted to the paused
		// main looper, so callers must idle before asserting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		a = Robolectric.setupActivity(SearchSongActivity.class);
	}

	@After
	public void tearDown() {
		// service is set only once drive() or a test has built one.
		if (service != null)
			service.destroy();
	}

	private void search(String keyword) {
		((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
		a.findViewById(R.id.btn_search).performClick();
		// idle(0) runs only the tasks already due, such as the posted search results.
		idle(0);
	}

	private static void idle(int seconds) {
		// The paused looper's clock moves forward by this many seconds, running everything
		// scheduled up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private View row(int pos) {
		ListView lv = a.getListView();
		// The adapter builds a new view for the position (no convertView), so a row can be read
		// without laying out the list.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * pos is the list position and song an index into SearchSite.SONGS. For example, assertRow(5,
	 * 10) expects row number "6" and title "Summer Rain".
	 */
	private void assertRow(int pos, int song) {
		SearchSite.Song s = SearchSite.SONGS.get(song);
		View r = row(pos);
		assertEquals(String.valueOf(pos + 1), text(r, R.id.row_no));
		assertEquals(s.title, text(r, R.id.song));
		assertEquals(s.artist + "-" + s.album, text(r, R.id.artist));
		assertEquals(SearchSite.size(s), text(r, R.id.size));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void click(int pos) {
		// pos doubles as the item id here.
		a.getListView().performItemClick(row(pos), pos, pos);
		idle(0);
	}

	/** Drives PlaybackService with every intent the app started for it since the last call. */
	private void drive() {
		// getNextStartedService removes each intent it returns, so a second call handles only
		// intents started since the first.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			// Intents with no action, or for other components, are dropped.
			if (i.getAction() != null && i.getComponent().getClassName().equals(PlaybackService.class.getName()))
				service = (service == null ? Robolectric.buildService(PlaybackService.class, i).create()
						: service.withIntent(i)).startCommand(0, 1);
		}
		// One second lets work that the service posted to the main looper run.
		idle(1);
	}

	@Test
	public void keywordListsMatchesLastPageHidesFooterAndNoSiteShowsTheError() {
		search(" ");
		// A blank keyword sets no adapter, so no search took place.
		assertNull(a.getListAdapter());
		search("summer");
		// "summer" hits songs 0, 1, 5, 7, 8 and 10 by title or album, six in all. Page one holds
		// the first five.
		assertEquals(5, a.getListAdapter().getCount());
		int[] page1 = {0, 1, 5, 7, 8};
		for (int i = 0; i < 5; i++)
			assertRow(i, page1[i]);
		View more = a.findViewById(R.id.MorePanel);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Position 5 lies one past the five rows, and tapping it loads page two.
		click(5);
		assertEquals(6, a.getListAdapter().getCount());
		assertRow(5, 10);
		// Page two shows only song 10. Since 5 + 5 < 6 is false, the site sends no next link, and
		// the footer hides.
		assertEquals(View.GONE, more.getVisibility());

		String port = System.getProperty("http.proxyPort");
		// With the proxy on port 1 the request cannot reach SearchSite, so the search fails. The
		// finally block restores the port for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			search("rain");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(a.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTapPlaysTheSongAndPlayersFollowAndDriveIt() {
		search("summer");
		// Row 1 is song 1, "Summer Breeze".
		click(1);
		drive();
		SearchSite.Song s = SearchSite.SONGS.get(1);
		assertTrue(PlaybackService.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(s.link()), shadowOf(PlaybackService.mediaPlayer).getDataSource());
		// Both screens are created after playback starts, so they must pick the title up from the
		// service's state.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PlayerActivity player = Robolectric.setupActivity(PlayerActivity.class);
		idle(1);
		assertEquals(s.title, text(main.getWindow().getDecorView(), R.id.song));
		assertEquals(s.title, text(player.getWindow().getDecorView(), R.id.actionbar_title));

		SeekBar bar = player.findViewById(R.id.audioTrack);
		// The listener is called directly with fromUser true, as a user drag would. The check uses
		// >= because playback keeps moving during drive's idle.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6000, true);
		drive();
		assertTrue(PlaybackService.mediaPlayer.getCurrentPosition() >= 6000);
		// play_music toggles playback: here it pauses from the player screen, and below it resumes
		// from the main screen.
		player.findViewById(R.id.play_music).performClick();
		drive();
		assertFalse(PlaybackService.mediaPlayer.isPlaying());
		main.findViewById(R.id.play_music).performClick();
		drive();
		assertTrue(PlaybackService.mediaPlayer.isPlaying());
	}

	@Test
	public void aPreviewThatResolvesAfterLeavingStartsNoPlayback() {
		// A controller is kept so the activity can be paused, stopped and destroyed later.
		ActivityController<SearchSongActivity> c = Robolectric.buildActivity(SearchSongActivity.class).setup();
		a = c.get();
		search("summer");
		// No idle follows the tap, so the preview is still pending when the activity is destroyed.
		// idle(0) then lets it resolve.
		a.getListView().performItemClick(row(1), 1, 1);
		c.pause().stop().destroy();
		idle(0);
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			assertNotEquals(PlaybackService.SERVICE_PLAY_SINGLE, i.getAction());
	}

	@Test
	public void shareStartsChooserWithTheSongText() {
		// "月光" matches only song 11, so row 0 holds it.
		search("月光");
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(0), 0, 0);
		// Menu item id 0, carrying row 0's menu info, is the item this test expects to share.
		a.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public AdapterView.AdapterContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text doubles as the failure message.
		assertTrue(text, text.contains("月光") && text.contains(SearchSite.SONGS.get(11).link()));
	}

	@Test
	public void leavingSearchStopsAndClearsPlayback() {
		// The service is started directly on song 3's link, without the search screen.
		SearchInfo si = new SearchInfo();
		si.mSongURL = SearchSite.SONGS.get(3).link();
		service = Robolectric.buildService(PlaybackService.class,
				new Intent(PlaybackService.SERVICE_PLAY_SINGLE).putExtra(SearchInfo.PARAM_SI, si)).create().startCommand(0, 1);
		idle(1);
		assertTrue(PlaybackService.mediaPlayer.isPlaying());
		ActivityController<SearchSongActivity> c = Robolectric.buildActivity(SearchSongActivity.class).setup();
		// userLeaving alone must stop playback. Destroying the activity must also release the
		// static player, leaving it null.
		c.userLeaving();
		drive();
		assertFalse(PlaybackService.mediaPlayer.isPlaying());
		c.pause().stop().destroy();
		drive();
		assertNull(PlaybackService.mediaPlayer);
	}
}
