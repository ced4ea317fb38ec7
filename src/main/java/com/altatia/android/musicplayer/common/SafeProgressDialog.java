package com.altatia.android.musicplayer.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A ProgressDialog whose dismiss does nothing once its window is gone (e.g. the activity ended).
 */
public class SafeProgressDialog extends ProgressDialog {
	public SafeProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			// the window manager no longer knows the dialog's view
		}
	}
}
