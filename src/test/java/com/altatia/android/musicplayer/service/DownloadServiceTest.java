/*
 * Drives the download service end to end against the local host. Each test inserts a row into the
 * download list provider, runs the service whose start that insert caused, waits for it to stop
 * itself, and then checks the music folder, the provider rows and the notifications. Content
 * observers registered before the run either sample progress while bytes arrive or react
 * mid-transfer by deleting the row. The application, resolver and notification manager fields are
 * shared by the helpers and every test.
 */
package com.altatia.android.musicplayer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.provider.DownloadList;
import com.altatia.android.musicplayer.provider.Downloaded;
import com.altatia.android.musicplayer.ui.DownloadActivity;
import com.altatia.android.musicplayer.ui.LibraryActivity;
import com.qiniu.android.music.provider.sogou.config.SongServerHelper;

import host.Host;
import host.SearchSite;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Queues a row as the search tab does, then runs the service that its wake-up started. */
	private Uri download(String title, String link, String hint) throws InterruptedException {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("uri", link);
		v.put("hint", hint);
		v.put("control", 0);
		Uri row = cr.insert(DownloadList.CONTENT_URI, v);
		// After idling, the service start caused by the insert is queued for getNextStartedService
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		// The service runs with exactly the intent the app started, as start id 1.
		DownloadService service = Robolectric.buildService(DownloadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// The transfer finishes asynchronously, so this polls up to 500 times at 20 ms, about ten
		// seconds, for stopSelf; the assert then fails instead of the test hanging.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(20);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Delivers what the service posted to the main looper before the assertions read the
		// screens and provider.
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	private Notification notification(Uri row) {
		// Notifications are posted under the row's id, parsed from the last segment of the row
		// URI, so a row ending in /7 is looked up as id 7.
		return shadowOf(nm).getNotification(Integer.parseInt(row.getLastPathSegment()));
	}

	@Test
	public void downloadsIntoMusicFolderThenDownloadedAndLibrary() throws Exception {
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ListView list = library.findViewById(R.id.list);
		// The library starts with three tracks, so a finished download must make a fourth.
		assertEquals(3, list.getAdapter().getCount());
		SearchSite.Song song = SearchSite.SONGS.get(5);
		List<Integer> progress = new ArrayList<>();
		List<Integer> icons = new ArrayList<>();
		// A null handler makes onChange run on the thread that notified, so each change during the
		// transfer records the byte count of the row with status 191 and the icon of every current
		// notification.
		cr.registerContentObserver(DownloadList.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				Cursor c = cr.query(DownloadList.CONTENT_URI, new String[] { "current_bytes" }, "status=191", null, null);
				if (c.moveToFirst())
					progress.add(c.getInt(0));
				c.close();
				for (Notification n : shadowOf(nm).getAllNotifications())
					icons.add(n.icon);
			}
		});

		Uri row = download(song.title, song.link(), song.title + "-" + song.artist);

		File file = new File(Host.musicDir(), song.title + "-" + song.artist + ".mp3");
		assertArrayEquals(song.audio, Files.readAllBytes(file.toPath()));
		// More than two samples shows progress was reported in steps, and the last sample equals
		// the full audio length.
		assertTrue(progress.size() > 2);
		assertEquals(song.audio.length, (int) progress.get(progress.size() - 1));
		// The in-progress icon must have appeared at some point, while the final notification for
		// the row carries the done icon.
		assertTrue(icons.contains(android.R.drawable.stat_sys_download));
		assertEquals(android.R.drawable.stat_sys_download_done, notification(row).icon);
		// The finished row is removed from the list, and its file path is recorded in the _data
		// column of Downloaded.
		assertFalse(cr.query(row, null, null, null, null).moveToFirst());
		Cursor c = cr.query(Downloaded.CONTENT_URI, null, "title=?", new String[] { song.title }, null);
		assertTrue(c.moveToFirst());
		assertEquals(file.getPath(), c.getString(c.getColumnIndex("_data")));
		// The open library list grows to four rows without being rebuilt, with the new song last.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(song.title, ((Mp3Info) list.getAdapter().getItem(3)).getTitle());
	}

	@Test
	public void removingARunningRowStopsItsDownload() throws Exception {
		SearchSite.Song song = SearchSite.SONGS.get(4);
		// Deletes every list row once any row reports received bytes; the flag limits this to one
		// delete, since the delete itself fires onChange again.
		cr.registerContentObserver(DownloadList.CONTENT_URI, true, new ContentObserver(null) {
			private boolean removed;

			@Override
			public void onChange(boolean selfChange) {
				Cursor c = cr.query(DownloadList.CONTENT_URI, new String[] { "_id" }, "current_bytes>0", null, null);
				if (!removed && c.moveToFirst()) {
					removed = true;
					cr.delete(DownloadList.CONTENT_URI, null, null);
				}
				c.close();
			}
		});

		download(song.title, song.link(), song.title + "-" + song.artist);

		// A transfer stopped midway leaves no file, no notification and no Downloaded row.
		assertFalse(new File(Host.musicDir(), song.title + "-" + song.artist + ".mp3").exists());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertFalse(cr.query(Downloaded.CONTENT_URI, null, null, null, null).moveToFirst());
	}

	@Test
	public void failingLinkEndsInErrorWhoseNotificationOpensTheList() throws Exception {
		// The host answers this link with 404, which ends up as the row's status.
		Uri row = download("Lost", SongServerHelper.SERVER + "/song/99.mp3", "Lost-Nobody");

		Cursor c = cr.query(row, new String[] { "status", "lastmod" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(404, c.getInt(0));
		assertFalse(new File(Host.musicDir(), "Lost-Nobody.mp3").exists());
		Notification n = notification(row);
		assertEquals(android.R.drawable.stat_notify_error, n.icon);
		// The row's lastmod is set when it fails and is reused as the notification's time.
		assertTrue(c.getLong(1) > 0);
		assertEquals(c.getLong(1), n.when);
		// With activity checking on, the pending intent must resolve to a real activity for the
		// start to be recorded.
		shadowOf(app).checkActivities(true);
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), opened.getComponent().getClassName());
		// The opened list screen receives the failed row's URI as its data.
		assertEquals(row, opened.getData());
	}
}
