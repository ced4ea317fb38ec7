package com.altatia.android.musicplayer.provider;

import android.net.Uri;

/**
 * The download queue: one row per requested song, pending (190), running (191), done (200) or
 * failed (400 to 599).
 */
public final class DownloadList {
	public static final Uri CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/downloadlist");
	public static final int STATUS_PENDING = 190;
	public static final int STATUS_RUNNING = 191;

	public static boolean isStatusError(int status) {
		return status >= 400 && status < 600;
	}
}
