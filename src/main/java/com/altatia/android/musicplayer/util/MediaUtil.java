package com.altatia.android.musicplayer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the tracks and album art of the device's media store.
 */
public class MediaUtil {

	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

	/** The music tracks of the media store; empty when the store gives no cursor. */
	public static List<Mp3Info> getMp3Infos(Context context) {
		List<Mp3Info> list = new ArrayList<Mp3Info>();
		Cursor c = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {
				Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID, Media.DURATION,
				Media.SIZE, Media.DATA, Media.IS_MUSIC}, null, null, null);
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			if (c.getInt(8) != 0) {
				list.add(new Mp3Info(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
						c.getLong(4), c.getLong(5), c.getLong(6), c.getString(7)));
			}
		}
		c.close();
		return list;
	}

	/** ms as mm:ss. */
	public static String formatTime(long ms) {
		return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	/**
	 * The album's art (the song's own when albumId is negative), at half its width when small;
	 * where there is none, the default art if allowDefault, else null.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId,
			boolean allowDefault, boolean small) {
		Uri uri = albumId < 0 ? Uri.parse("content://media/external/audio/media/" + songId
				+ "/albumart") : ContentUris.withAppendedId(ALBUM_ART, albumId);
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options(small));
		} catch (IOException e) {
			return allowDefault ? getDefaultArtwork(context, small) : null;
		}
	}

	/** The default album art, at half its width when small. */
	public static Bitmap getDefaultArtwork(Context context, boolean small) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultalbum,
				options(small));
	}

	private static BitmapFactory.Options options(boolean small) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = small ? 2 : 1;
		return o;
	}

	/** One map per track with its "title", "Artist" and formatted "duration". */
	public static List<HashMap<String, String>> getMusicMaps(List<Mp3Info> mp3Infos) {
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		for (Mp3Info m : mp3Infos) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", m.getTitle());
			map.put("Artist", m.getArtist());
			map.put("duration", formatTime(m.getDuration()));
			maps.add(map);
		}
		return maps;
	}
}
