/*
 * Stand-in for the device's media store (MediaStore.Audio.Media): its rows are the *.mp3 files of
 * the music folder, named "title-artist.mp3", listed in the order they were added; it has no
 * album art.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {

	private static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM,
			Media.ALBUM_ID, Media.DURATION, Media.SIZE, Media.DATA, Media.IS_MUSIC};
	/** Each file keeps the id that it was first listed with. */
	private static final Map<String, Long> IDS = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		File[] files = Host.musicDir().listFiles((dir, name) -> name.endsWith(".mp3"));
		// Rows in the order they were added: by the file's time, then name.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
		for (File f : files) {
			String name = f.getName().substring(0, f.getName().length() - 4);
			int dash = name.lastIndexOf('-');
			Map<String, Object> row = new HashMap<>();
			row.put(Media._ID, IDS.computeIfAbsent(f.getPath(), path -> IDS.size() + 1L));
			row.put(Media.TITLE, dash < 0 ? name : name.substring(0, dash));
			row.put(Media.ARTIST, dash < 0 ? "<unknown>" : name.substring(dash + 1));
			row.put(Media.ALBUM, f.getParentFile().getName());
			row.put(Media.ALBUM_ID, 1L);
			row.put(Media.DURATION, Host.durationOf(f.length()));
			row.put(Media.SIZE, f.length());
			row.put(Media.DATA, f.getPath());
			row.put(Media.IS_MUSIC, 1);
			MatrixCursor.RowBuilder b = cursor.newRow();
			for (String column : columns) {
				b.add(row.get(column));
			}
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		throw new FileNotFoundException("no album art: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
