/*
 * Lists the download queue through a managed cursor on DownloadList, so rows refresh as
 * DownloadService updates them through the provider. bindView shows a progress block while the
 * status is below 200, with a percentage when total_bytes is known, and an error text for statuses
 * 400 to 599. Tapping a row opens a dialog that deletes the row by id, which DownloadService takes
 * as the signal to stop that download.
 */
package com.altatia.android.musicplayer.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.provider.DownloadList;

/**
 * Download tab: lists the DownloadList rows with their progress or error; a row tap offers to remove
 * it. Opened from a notification ("showActionBar") it shows its action bar with a back button.
 */
public class DownloadActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		if (getIntent().getBooleanExtra("showActionBar", false))
			findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
		// bindView reads the columns by index, so this projection order must not change.
		setListAdapter(new DownloadAdapter(managedQuery(DownloadList.CONTENT_URI,
				new String[] { "_id", "title", "status", "current_bytes", "total_bytes" }, null, null, "_id")));
	}

	/**
	 * Any view that routes its click here closes the screen.
	 */
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, final long id) {
		new AlertDialog.Builder(this).setItems(R.array.DOWNLOAD_REMOVE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Whichever dialog item is chosen, the row is deleted.
				getContentResolver().delete(ContentUris.withAppendedId(DownloadList.CONTENT_URI, id), null, null);
			}
		}).show();
	}

	/**
	 * Codes without their own text, such as the 494 that DownloadService sets, show the
	 * unhandled-code message.
	 */
	private static int statusText(int status) {
		switch (status) {
		case 400:
			return R.string.STATUS_BAD_REQUEST;
		case 406:
			return R.string.STATUS_NOT_ACCEPTABLE;
		case 411:
			return R.string.STATUS_LENGTH_REQUIRED;
		case 412:
			return R.string.STATUS_PRECONDITION_FAILED;
		case 495:
			return R.string.STATUS_HTTP_DATA_ERROR;
		default:
			return R.string.STATUS_UNHANDLED_HTTP_CODE;
		}
	}

	private class DownloadAdapter extends ResourceCursorAdapter {
		DownloadAdapter(Cursor c) {
			super(DownloadActivity.this, R.layout.download_list_item, c, true);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			int status = c.getInt(2), current = c.getInt(3), total = c.getInt(4);
			((TextView) view.findViewById(R.id.title)).setText(c.getString(1));
			// Pending (190) and running (191) rows show progress; done (200) and failed rows hide
			// it.
			view.findViewById(R.id.download_block).setVisibility(status < 200 ? View.VISIBLE : View.GONE);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.progbar);
			// A total of 0, or -1 when the server sent no length, makes the bar indeterminate.
			bar.setIndeterminate(total <= 0);
			bar.setMax(total);
			bar.setProgress(current);
			((TextView) view.findViewById(R.id.percent)).setText(total > 0 ? current * 100L / total + "%" : "");
			TextView err = (TextView) view.findViewById(R.id.err_block);
			boolean failed = DownloadList.isStatusError(status);
			err.setVisibility(failed ? View.VISIBLE : View.GONE);
			if (failed)
				err.setText(statusText(status));
		}
	}
}
