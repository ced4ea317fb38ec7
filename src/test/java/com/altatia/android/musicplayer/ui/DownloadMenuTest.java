/*
 * Tests the search screen's download action. setUp runs AsyncTasks inline, opens the search screen
 * and searches the host for a keyword, so the results are listed before each test. download calls
 * onContextItemSelected directly with item id 1 and menu info for position 0, standing in for
 * picking the context menu entry. The tests then check the queued provider row and the service
 * start, or the alert shown for each unwritable storage state.
 */
package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.provider.DownloadList;
import com.altatia.android.musicplayer.service.DownloadService;

import host.Host;
import host.SearchSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadMenuTest {
	private SearchSongActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// AsyncTask work runs on the calling thread, so the search completes within the idle after
		// the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(SearchSongActivity.class);
		((EditText) activity.findViewById(R.id.et_keyword)).setText("Endless");
		activity.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the context menu's download item (CMD_DOWNLOAD) on the first result. */
	private void download() {
		activity.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Cursor rows() {
		return activity.getContentResolver().query(DownloadList.CONTENT_URI, null, null, null, null);
	}

	@Test
	public void downloadItemQueuesTheSongAndWakesTheService() {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the starts from setup so the next started service is the one caused by download.
		shadowOf(app).clearStartedServices();
		download();
		// Searching for "Endless" lists SONGS entry 5 first.
		SearchSite.Song song = SearchSite.SONGS.get(5);
		Cursor c = rows();
		assertTrue(c.moveToFirst());
		assertEquals(song.title, c.getString(c.getColumnIndex("title")));
		assertEquals(song.link(), c.getString(c.getColumnIndex("uri")));
		// The hint is "title-artist", the name the downloaded file is saved under.
		assertEquals(song.title + "-" + song.artist, c.getString(c.getColumnIndex("hint")));
		assertEquals(190, c.getInt(c.getColumnIndex("status")));
		assertEquals(DownloadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void unwritableCardShowsItsAlert() {
		String[][] cases = { { Environment.MEDIA_MOUNTED_READ_ONLY, activity.getString(R.string.sdcard_readonly) },
				{ Environment.MEDIA_SHARED, activity.getString(R.string.sdcard_shared) },
				{ Environment.MEDIA_REMOVED, activity.getString(R.string.no_sdcard) } };
		for (String[] c : cases) {
			// Each storage state shows its own message, and none of them queues a row, as checked
			// after the loop.
			ShadowEnvironment.setExternalStorageState(c[0]);
			download();
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertFalse(rows().moveToFirst());
	}
}
