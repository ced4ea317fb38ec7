/*
 * Handles the broadcasts that drive downloads and their notifications, branching on the intent
 * action. The wakeup action restarts DownloadService. The open and list actions look up the single
 * DownloadList row given as the intent data, and only the list action opens DownloadActivity for
 * it. The move action copies each successful row at the data URI into Downloaded, inserting or
 * updating by uri, then deletes it from DownloadList.
 */
package com.altatia.android.musicplayer.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.altatia.android.musicplayer.provider.DownloadList;
import com.altatia.android.musicplayer.provider.Downloaded;
import com.altatia.android.musicplayer.ui.DownloadActivity;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starting the service again lets it pick up downloads that are still waiting.
        if (intent.getAction().equals("lstar.mdl.intent.action.DOWNLOAD_WAKEUP")) {
            // Restart the DownloadService so it can retry pending downloads.
            Log.v(TAG, "Receiver retry");
            context.startService(new Intent(context, DownloadService.class));
        } else if (intent.getAction().equals("lstar.mdl.intent.action.DOWNLOAD_OPEN")
                || intent.getAction().equals("lstar.mdl.intent.action.DOWNLOAD_LIST")) {
            if (intent.getAction().equals("lstar.mdl.intent.action.DOWNLOAD_OPEN")) {
                Log.v(TAG, "Receiver open for " + intent.getData());
            } else {
                Log.v(TAG, "Receiver list for " + intent.getData());
            }
            // The intent data is a single row URI of the kind built in DownloadNotification, so
            // the cursor holds at most that row.
            Cursor c = context.getContentResolver().query(intent.getData(),
                    null, null, null, null);

            if (c != null) {
                try {
                    // Nothing happens if the row has already been removed.
                    if (c.moveToFirst()) {
                        // Open a download list activity
                        if (!intent.getAction().equals(
                                "lstar.mdl.intent.action.DOWNLOAD_OPEN")) {
                            Intent downloadIntent = 
                                new Intent(android.content.Intent.ACTION_VIEW);
                            // NEW_TASK is required to start an activity from a receiver context,
                            // and CLEAR_TOP removes activities above any existing
                            // DownloadActivity.
                            downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            downloadIntent
                                    .setClassName(
                                            context.getPackageName(),
                                            DownloadActivity.class.getName());
                            // The row URI is passed on so DownloadActivity can tell which download
                            // was tapped.
                            downloadIntent.setData(intent.getData());
                            context.startActivity(downloadIntent);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        } else if (intent.getAction().equals("lstar.mdl.intent.action.DOWNLOAD_MOVE")) {
            NotificationManager notificationManager = 
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only rows with status 200 at the given URI are moved; rows with any other status
            // stay in DownloadList.
            Cursor c = context.getContentResolver().query(intent.getData(), null, 
                    "status=200", null, null);
            if (c != null) {
                try {
                    // Move each finished download into the Downloaded list
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        // A fresh ContentValues for each row holds the columns copied into
                        // Downloaded.
                        ContentValues values = new ContentValues();
                        String uri = c.getString(c.getColumnIndex("uri"));
                        values.put("uri", uri);
                        String data = c.getString(c.getColumnIndex("_data"));
                        values.put("_data", data);
                        values.put("mimetype", 
                                c.getString(c.getColumnIndex("mimetype")));
                        values.put("lastmod", 
                                c.getLong(c.getColumnIndex("lastmod")));
                        values.put("artist", 
                                c.getString(c.getColumnIndex("artist")));
                        values.put("album", 
                                c.getString(c.getColumnIndex("album")));
                        values.put("lyric", 
                                c.getString(c.getColumnIndex("lyric")));
                        String title = c.getString(c.getColumnIndex("title"));
                        values.put("title", title);
                        // Looking the row up by its source uri keeps Downloaded to a single entry
                        // per uri: a new uri is inserted and a known one is overwritten.
                        Cursor dc = context.getContentResolver().query(
                                Downloaded.CONTENT_URI, null, "uri=?", 
                                new String[] { String.valueOf(uri) }, null);
                        // If this lookup returns null, the row is neither copied nor deleted and
                        // stays in DownloadList.
                        if (dc != null) {
                            dc.moveToFirst();
                            // After moveToFirst, isAfterLast is true only when the cursor has no
                            // rows, so no entry exists yet for this uri.
                            if (dc.isAfterLast()) {
                                dc.close();
                                context.getContentResolver().insert(Downloaded.CONTENT_URI, 
                                        values);
                            } else {
                                dc.close();
                                context.getContentResolver().update(Downloaded.CONTENT_URI, values, 
                                        "uri=?", new String[] { String.valueOf(uri) });
                            }
                            
                            // The source row is deleted by _id only after the copy, so a later
                            // move for the same URI finds nothing to copy.
                            context.getContentResolver().delete(ContentUris.withAppendedId(
                                    DownloadList.CONTENT_URI, 
                                    c.getLong(c.getColumnIndexOrThrow("_id"))), null, null);
                        }
                    }
                } finally {
                    // The outer cursor is closed in finally, so it is released even if copying a
                    // row throws.
                    c.close();
                }
            }
        }
    }
}
