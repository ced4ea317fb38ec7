/*
 * Checks the download list screen against rows written directly into the download list provider.
 * row inserts a row with a title, then writes its status and byte counts in a separate update. The
 * test builds the activity with the action bar extra, reads the adapter's views for a running and
 * a failed row, removes the failed one through its dialog, and leaves through the back button.
 */
package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.provider.DownloadList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The insert returns the row URI, which the update then targets with status, current and total
	 * bytes.
	 */
	private void row(String title, int status, int current, int total) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("control", 0);
		Uri row = cr.insert(DownloadList.CONTENT_URI, v);
		v.put("status", status);
		v.put("current_bytes", current);
		v.put("total_bytes", total);
		cr.update(row, v, null, null);
	}

	@Test
	public void listsRunningAndFailedRowsAndRemovesOne() {
		row("Running", 191, 50, 200);
		row("Failed", 404, 0, 0);
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class,
				new Intent().putExtra("showActionBar", true)).setup().get();
		ListView list = a.getListView();
		// Both rows are listed, whatever their status.
		assertEquals(2, list.getAdapter().getCount());
		View running = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, running.findViewById(R.id.download_block).getVisibility());
		// The bar shows the raw current bytes, 50, while the label shows 50 * 100 / 200 = 25%.
		assertEquals(50, ((ProgressBar) running.findViewById(R.id.progbar)).getProgress());
		assertEquals("25%", ((TextView) running.findViewById(R.id.percent)).getText().toString());
		assertEquals(View.GONE, running.findViewById(R.id.err_block).getVisibility());
		View failed = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, failed.findViewById(R.id.download_block).getVisibility());
		// A 404 row hides the progress block and shows the unhandled HTTP code message instead.
		assertEquals(a.getString(R.string.STATUS_UNHANDLED_HTTP_CODE),
				((TextView) failed.findViewById(R.id.err_block)).getText().toString());

		// Clicking the failed row opens a dialog; its first item removes the row, and after idling
		// the list holds one row.
		list.performItemClick(failed, 1, list.getAdapter().getItemId(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The showActionBar extra makes the action bar visible, and its back button finishes the
		// activity.
		assertEquals(View.VISIBLE, a.findViewById(R.id.actionbar).getVisibility());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
