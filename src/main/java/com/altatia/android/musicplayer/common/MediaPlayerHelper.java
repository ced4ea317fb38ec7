package com.altatia.android.musicplayer.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.altatia.android.musicplayer.service.PlaybackService;

/**
 * Keeps PlaybackService bound while a screen uses it and stops its playback on request.
 */
public class MediaPlayerHelper {
	private final Context mContext;
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public MediaPlayerHelper(Context context) {
		mContext = context;
		context.bindService(new Intent(context, PlaybackService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/** Pauses PlaybackService's player; a later toggle resumes it. */
	public void stop() {
		mContext.startService(new Intent(mContext, PlaybackService.class).setAction(PlaybackService.SERVICE_STOP));
	}

	public void unbind() {
		mContext.unbindService(mConnection);
	}
}
