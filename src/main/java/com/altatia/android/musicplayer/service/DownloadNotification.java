/*
 * Builds status-bar notifications from the rows of DownloadList, one pass for downloads still
 * running and one for downloads that have ended. updateNotification runs the running pass first,
 * then the ended pass, and both post under the row's _id, so an ended row's notification replaces
 * its progress notification. Running rows are collected into NotificationItem objects held in
 * mNotifications, then each item becomes a progress-bar notification. Ended rows are announced
 * once: after posting, the row's visibility is set to 1, which WHERE_COMPLETED excludes on later
 * passes. Tapping an ended notification sends a broadcast to DownloadReceiver.
 */
package com.altatia.android.musicplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.provider.DownloadList;
import com.altatia.android.musicplayer.ui.DownloadActivity;

import java.util.HashMap;

public class DownloadNotification {

    static final String LOGTAG = "DownloadNotification";
    
    Context mContext;
    /**
     * Running items keyed by the row's _id as a decimal string; rebuilt from scratch on every
     * active pass.
     */
    HashMap<String,NotificationItem> mNotifications;

    /**
     * Matches rows with status 200 or above whose visibility is not yet 1;
     * updateCompletedNotification sets it to 1 after posting, which keeps each row from being
     * announced twice.
     */
    static final String WHERE_COMPLETED = "(status >= '200')AND(visibility<>1)";

    /**
     * Matches rows with status 190 or 191 and control 0; these are the ones drawn with a progress
     * bar.
     */
    static final String WHERE_RUNNING = "((status=191) OR (status=190))AND(control=0)";

    private static final String TAG = "DownloadNotification";    
    
    public NotificationManager mNotificationMgr;
    
    DownloadNotification(Context ctx) {
        mContext = ctx;
        mNotificationMgr = 
            (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<String,NotificationItem>();
    }
    
    /**
     * The running pass goes first so that, for a row that has just ended, the ended pass's
     * notification under the same id is the one left showing.
     */
    public void updateNotification() {
        updateActiveNotification();
        updateCompletedNotification();
    }

    /**
     * Update the notification ui
     */
    private void updateActiveNotification() {
        
        // Collate the notifications
        Cursor c = mContext.getContentResolver().query(DownloadList.CONTENT_URI, new String[] {
                "_id", "title", "artist", "current_bytes", "total_bytes"
        }, WHERE_RUNNING, null, "_id");
        // A null cursor leaves the map and any posted notifications as they were.
        if (c == null) {
            return;
        }
        
        // Clearing drops items for rows that no longer match WHERE_RUNNING, so they are not posted
        // again.
        mNotifications.clear();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int dataID = c.getInt(0);
            int max = c.getInt(4);
            int progress = c.getInt(3);
            String title = c.getString(1);
            if (title == null || title.length() == 0) {
                title = "Unknown";
            }
            if (mNotifications.containsKey(dataID)) {
                mNotifications.get(Integer.toString(dataID)).addItem(title, progress, max);
            } else {
                // The item's id is the row's _id, and its description comes from the artist column
                // (index 2).
                NotificationItem item = new NotificationItem();
                item.mId = dataID;
                item.mDescription = c.getString(2);
                item.addItem(title, progress, max);
                mNotifications.put(Integer.toString(dataID), item);
            }
        }
        c.close();
        
        for (NotificationItem item : mNotifications.values()) {
            // Build the notification object
            Notification n = new Notification();

            n.icon = android.R.drawable.stat_sys_download;
            // Auto-cancel removes the notification when the user taps it.
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            RemoteViews expandedView =
                new RemoteViews(mContext.getPackageName(),
                        R.layout.notifydownloadingbar);
            expandedView.setTextViewText(R.id.description, item.mDescription);
            expandedView.setTextViewText(R.id.title, item.mTitle);
            // A total of -1 from addItem means at least one size is unknown, so the bar is shown
            // as indeterminate instead.
            expandedView.setProgressBar(
                    R.id.progress_bar, item.mTotalTotal, item.mTotalCurrent,
                    item.mTotalTotal == -1);
            expandedView.setTextViewText(R.id.progress_text,
                    getDownloadingText(item.mTotalTotal, item.mTotalCurrent));
            n.contentView = expandedView;
            Intent intent = new Intent(mContext, DownloadActivity.class);
            
            // Single-top reuses an existing DownloadActivity at the top of the stack instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("showActionBar", true);
            
            // Request code 0, no data and no flags give every running item an equal intent (extras
            // are not compared), so all of them share one PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            n.contentIntent = contentIntent;
            
            Log.d(DownloadNotification.LOGTAG,item.mTitle +">>>>>>>");
            // Posting under the row id makes later passes update this same notification in place.
            mNotificationMgr.notify(item.mId, n);
            
            // When the byte counts meet, the notification just posted is removed and a completion
            // broadcast is sent; this repeats on every pass while the row still matches
            // WHERE_RUNNING.
            if (item.mTotalCurrent == item.mTotalTotal) {
                mNotificationMgr.cancel(item.mId);
                Intent finishIntent = new Intent("lstar.mdl.itnent.action.DOWNLOAD_COMPLETED");
                mContext.sendBroadcast(finishIntent);
            }

        }
        
    }

    /**
     * Handle the notification UI for the current download list.
     */
    private void updateCompletedNotification() {
        // Collate the notifications
        Cursor c = mContext.getContentResolver().query(DownloadList.CONTENT_URI, new String[] {
                "_id", "title", "current_bytes", "total_bytes",
                "status", "_data", "lastmod"
        }, WHERE_COMPLETED, null, "_id");

        // A null cursor skips the ended pass entirely.
        if (c == null) {
            return;
        }
        
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            Notification n = new Notification();
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            CharSequence tickerText;

            String title = c.getString(1);
            if (title == null || title.length() == 0) {
                title = "Unknown";
            }

            // Create the appropriate PendingIntent
            PendingIntent contentIntent;

            // Per-row URI, such as the content URI followed by /42 for _id 42, used both as the
            // intent data and as the target of the visibility update.
            Uri contentUri = Uri.parse(DownloadList.CONTENT_URI + "/" + c.getInt(0));
            
            // The status decides the outcome: an error status gets the error icon and the list
            // action, and any other status gets the done icon and the open action.
            if (DownloadList.isStatusError(c.getInt(4))) {
                n.icon = android.R.drawable.stat_notify_error;
                tickerText = mContext.getResources().getString(R.string.notification_download_failed);

                Intent intent = new Intent("lstar.mdl.intent.action.DOWNLOAD_LIST");
                
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClassName(mContext.getPackageName(),
                        DownloadReceiver.class.getName());
                intent.setData(contentUri);
                // Both broadcast intents carry the row URI as data, so they differ even though
                // they share request code 0.
                contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            } else {
                n.icon = android.R.drawable.stat_sys_download_done;
                tickerText = mContext.getResources().getString(R.string.notification_download_complete);

                Intent intent = new Intent("lstar.mdl.intent.action.DOWNLOAD_OPEN");
                
                intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
                intent.setData(contentUri);
                contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            }
            
            // Update the notification
            n.setLatestEventInfo(mContext, title, tickerText, contentIntent);
            // The timestamp is the row's lastmod value rather than the time of posting.
            n.when = c.getLong(6);

            Log.d(DownloadNotification.LOGTAG,title);
            mNotificationMgr.notify(c.getInt(0), n);
            
            // Setting visibility to 1 takes this row out of WHERE_COMPLETED, so the notification
            // is posted only once.
            ContentValues values = new ContentValues();
            values.put("visibility", Integer.valueOf(1));
            mContext.getContentResolver().update(contentUri, values, 
                    "_id==" + c.getInt(0), null);
            
        }
        c.close();

    }
   
    /**
     * Helper function to build the downloading text.
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        // A total of zero or -1 (unknown) gives an empty string and avoids dividing by zero.
        if (totalBytes <= 0) {
            return "";
        }
        
        // Integer percentage rounded down; for example, 1000 of 4000 bytes gives 100000 / 4000 =
        // 25, shown as "25%".
        long progress = currentBytes * 100L / totalBytes;
        String percentText = Long.toString(progress) + "%";
        
        return percentText;
    }
    
    /**
     * Running totals for one notification: summed byte counts, the last title added, and the
     * description.
     */
    static class NotificationItem {
        int mId;                // This first db _id for the item
        int mTotalCurrent;
        int mTotalTotal;
        String mTitle;            // name to appear in a notification
        String mDescription;     // description to be shown in notification

        NotificationItem() {
            mTotalCurrent = 0;
            mTotalTotal = 0;
            mTitle = "";
        }
        
        /**
         * Current bytes always add up, but one unknown total (0 or less) pins mTotalTotal at -1
         * for good; for example, totals 500 then 0 then 300 give -1, while current keeps growing.
         */
        void addItem(String title, int currentBytes, int totalBytes) {
            mTotalCurrent += currentBytes;
            if (totalBytes <= 0 || mTotalTotal == -1) {
                mTotalTotal = -1;
            } else {
                mTotalTotal += totalBytes;
            }
            mTitle = title;
        }
    }
}
