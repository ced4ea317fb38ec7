/*
 * Keeps the download queue and the finished downloads in two tables of downloads.db and serves
 * them through content URIs. Each operation takes the table from the URI's first path segment; for
 * a row URI, where and args narrow the caller's selection to that _id and must be used together so
 * the placeholder and its value line up. An insert into downloadlist forces the row to pending and
 * sends a wake-up broadcast to DownloadReceiver, and every write notifies observers of the URI.
 */
package com.altatia.android.musicplayer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.altatia.android.musicplayer.service.DownloadReceiver;

/**
 * SQLite store behind DownloadList and Downloaded. A table's URI names all its rows, CONTENT_URI/_id
 * one row.
 */
public class DownloadProvider extends ContentProvider {
	static final String AUTHORITY = "com.altatia.android.musicplayer.download";
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Even codes name a whole table and odd codes a single row; where and args depend on this
		// parity.
		MATCHER.addURI(AUTHORITY, "downloadlist", 0);
		MATCHER.addURI(AUTHORITY, "downloadlist/#", 1);
		MATCHER.addURI(AUTHORITY, "downloaded", 2);
		MATCHER.addURI(AUTHORITY, "downloaded/#", 3);
	}
	/**
	 * Columns shared by both tables; downloadlist adds hint, control, status, visibility and byte
	 * counts.
	 */
	private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
			+ " album TEXT, lyric TEXT, uri TEXT, mimetype TEXT, _data TEXT, lastmod INTEGER";
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE downloadlist (" + COMMON + ", hint TEXT, control INTEGER,"
						+ " status INTEGER, visibility INTEGER, current_bytes INTEGER, total_bytes INTEGER)");
				db.execSQL("CREATE TABLE downloaded (" + COMMON + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table named by the URI's first segment; throws for a URI that names neither. */
	private static String table(Uri uri) {
		// NO_MATCH is -1, so any other URI is rejected before a table name is taken from it.
		if (MATCHER.match(uri) < 0)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return uri.getPathSegments().get(0);
	}

	/** A row URI adds "_id=?" to the caller's selection. */
	private static String where(Uri uri, String selection) {
		// For example, downloadlist/5 matches 1, and the selection "status=190" becomes "_id=? AND
		// (status=190)".
		if (MATCHER.match(uri) % 2 == 0)
			return selection;
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (MATCHER.match(uri) % 2 == 0)
			return selectionArgs;
		// The id goes first because "_id=?" comes first in the clause, so ["190"] for
		// downloadlist/5 becomes ["5", "190"].
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] a = new String[n + 1];
		a[0] = uri.getLastPathSegment();
		if (n > 0)
			System.arraycopy(selectionArgs, 0, a, 1, n);
		return a;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		// The cursor watches this URI, so a managed query reloads after the notifyChange calls
		// below.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** A new DownloadList row starts pending and wakes the download service. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		boolean queue = table.equals("downloadlist");
		if (queue) {
			// Any status or visibility the caller sent is overwritten.
			values.put("status", DownloadList.STATUS_PENDING);
			values.put("visibility", 0);
		}
		long id = mHelper.getWritableDatabase().insert(table, null, values);
		// SQLite reports a failed insert as -1; no notification or wake-up is sent then.
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		// The wake-up comes after the row is committed, so the download service finds it when it
		// queries.
		if (queue)
			getContext().sendBroadcast(new Intent("lstar.mdl.intent.action.DOWNLOAD_WAKEUP")
					.setClass(getContext(), DownloadReceiver.class));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
