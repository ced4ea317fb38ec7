/*
 * Tests the library tab against the tracks the host places in the music folder. setUp keeps the
 * activity controller so a test can drive the lifecycle. One test taps a row, checks the play and
 * player-screen starts, and runs the service with that intent so the row's playing marker moves;
 * the other adds a file and sends the download-completed broadcast, checking that the list and the
 * service's queue grow while the playing track stays marked. row reads a row's title, artist and
 * duration as one string.
 */
package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
	private ActivityController<LibraryActivity> controller;
	private LibraryActivity library;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		controller = Robolectric.buildActivity(LibraryActivity.class).setup();
		library = controller.get();
		list = (ListView) library.findViewById(R.id.list);
	}

	@Test
	public void listsTheStoreAndATapPlaysTheRowAndMarksIt() {
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 reads title, artist and duration as mm:ss.
		assertEquals("Night Drive Blue Harbor 00:11", row(1));

		shadowOf(list).performItemClick(1);
		Intent play = shadowOf(library).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("MSG", 0));
		assertEquals(PlayerActivity.class.getName(),
				shadowOf(library).getNextStartedActivity().getComponent().getClassName());

		// The service is destroyed right after its start command; the marker is read from the
		// adapter afterwards.
		Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1).destroy();
		assertEquals(View.VISIBLE, rowView(1).findViewById(R.id.is_playing).getVisibility());
		assertEquals(View.INVISIBLE, rowView(0).findViewById(R.id.is_playing).getVisibility());

		// A tab switch pauses and resumes the tab without stopping it.
		controller.pause().resume();
		// Exactly one receiver for the now-playing action remains after pause and resume, so
		// resuming does not add a second.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent("com.altatia.android.musicplayer.action.MUSIC_CURRENT")).size());
	}

	@Test
	public void rescansWhenADownloadCompletesAndKeepsThePlayingRow() throws Exception {
		ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
				new Intent().putExtra("MSG", 1).putExtra("listPosition", 1)).create().startCommand(0, 1);
		// Title and artist come from the file name; the test expects these 64000 bytes to list as
		// a 00:04 track.
		Files.write(new File(Host.musicDir(), "Golden Hour-Anna Lee.mp3").toPath(), new byte[64000]);
		// The broadcast triggers the rescan, and one second of looper time lets it finish before
		// the service is destroyed.
		library.sendBroadcast(new Intent("lstar.mdl.itnent.action.DOWNLOAD_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		service.destroy();
		assertEquals("Golden Hour Anna Lee 00:04", row(3));
		assertEquals(4, PlayerService.getMusicQueue().size());
		// The current index still points at Night Drive after the queue grows to four, with the
		// new track listed last.
		assertEquals("Night Drive", PlayerService.getMp3At(PlayerService.getCurrent()).getTitle());
		assertEquals(View.VISIBLE, rowView(1).findViewById(R.id.is_playing).getVisibility());
		assertEquals(View.INVISIBLE, rowView(3).findViewById(R.id.is_playing).getVisibility());
	}

	private View rowView(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String row(int position) {
		View row = rowView(position);
		return ((TextView) row.findViewById(R.id.music_title)).getText() + " "
				+ ((TextView) row.findViewById(R.id.artist)).getText() + " "
				+ ((TextView) row.findViewById(R.id.music_duration)).getText();
	}
}
