package com.altatia.android.musicplayer.provider;

import android.net.Uri;

/** Finished downloads, moved here from DownloadList by DownloadReceiver. */
public final class Downloaded {
	public static final Uri CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/downloaded");
}
