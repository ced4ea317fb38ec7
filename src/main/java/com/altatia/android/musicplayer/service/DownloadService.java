package com.altatia.android.musicplayer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.altatia.android.musicplayer.provider.DownloadList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the pending DownloadList rows whose control is 0, one at a time on a worker thread,
 * into the music folder as "hint.mp3", then has DownloadReceiver move the finished rows. A row
 * removed while it downloads stops it: its partial file is deleted and its notification cancelled.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				// One worker at a time claims rows, so no row is downloaded twice.
				synchronized (DownloadService.class) {
					while (true) {
						Cursor c = getContentResolver().query(DownloadList.CONTENT_URI,
								new String[] { "_id", "uri", "hint" }, "status=190 AND control=0", null, "_id");
						if (!c.moveToFirst()) {
							c.close();
							break;
						}
						Uri row = ContentUris.withAppendedId(DownloadList.CONTENT_URI, c.getLong(0));
						String uri = c.getString(1), hint = c.getString(2);
						c.close();
						download(row, uri, hint);
					}
					stopSelf(startId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(Uri row, String uri, String hint) {
		ContentValues v = new ContentValues();
		v.put("status", DownloadList.STATUS_RUNNING);
		step(row, v);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), hint + ".mp3");
		int status;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			status = conn.getResponseCode();
			if (status == 200) {
				int total = conn.getContentLength(), done = 0, n;
				v.put("total_bytes", total);
				file.getParentFile().mkdirs();
				byte[] buf = new byte[16384];
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						v.put("current_bytes", done);
						// A row removed from the list stops its download.
						if (!step(row, v))
							throw new IOException("removed: " + row);
					}
				}
				// An unknown length gets a last step with the total, so the notification completes.
				if (done != total) {
					v.put("total_bytes", done);
					step(row, v);
				}
			} else if (!DownloadList.isStatusError(status)) {
				status = 494;
			}
		} catch (IOException e) {
			status = 495;
			// total_bytes is set once the file is being written: drop the partial file.
			if (v.containsKey("total_bytes"))
				file.delete();
		}
		v = new ContentValues();
		v.put("status", status);
		v.put("lastmod", System.currentTimeMillis());
		if (status == 200) {
			v.put("_data", file.getPath());
		}
		if (!step(row, v))
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancel(Integer.parseInt(row.getLastPathSegment()));
		sendBroadcast(new Intent("lstar.mdl.intent.action.DOWNLOAD_MOVE", DownloadList.CONTENT_URI)
				.setClass(this, DownloadReceiver.class));
	}

	/** Updates the row and the notifications; false when the row is gone. */
	private boolean step(Uri row, ContentValues v) {
		boolean kept = getContentResolver().update(row, v, null, null) > 0;
		new DownloadNotification(this).updateNotification();
		return kept;
	}
}
