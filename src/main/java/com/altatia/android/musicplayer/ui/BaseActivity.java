package com.altatia.android.musicplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.altatia.android.musicplayer.R;

/**
 * Base of the app's screens: keeps the context and a log tag, and closes the screen on btn_back.
 * Subclasses that switch on more views override onClick and call super first.
 */
public class BaseActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
