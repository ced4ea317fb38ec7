/*
 * Stand-in for the device that the app runs on, set up under Robolectric: mounted external storage
 * with a music folder holding a few of the search site's songs, the media store (MediaStoreStub),
 * the search site (SearchSite) and a MediaPlayer that knows each song's length.
 */
package host;

import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class Host {
	private static final long ADDED = 1_500_000_000_000L;

	/** The device's music folder, where the library's and the downloaded songs live. */
	public static File musicDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		dir.mkdirs();
		return dir;
	}

	/** Play length in ms of a 128 kbit/s song of this many bytes. */
	public static int durationOf(long bytes) {
		return (int) (bytes * 8 / 128);
	}

	public static void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
		SearchSite.start();
		for (SearchSite.Song song : SearchSite.SONGS.subList(0, 3)) {
			File file = new File(musicDir(), song.title + "-" + song.artist + ".mp3");
			Files.write(file.toPath(), song.audio);
			// The device's songs were added together, before anything downloaded.
			file.setLastModified(ADDED);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			File[] files = musicDir().listFiles();
			for (File file : files) {
				if (DataSource.toDataSource(file.getPath()).equals(source)) {
					return new ShadowMediaPlayer.MediaInfo(durationOf(file.length()), 0);
				}
			}
			for (SearchSite.Song song : SearchSite.SONGS) {
				if (DataSource.toDataSource(song.link()).equals(source)) {
					return new ShadowMediaPlayer.MediaInfo(durationOf(song.audio.length), 0);
				}
			}
			return null;
		});
	}
}
