/*
 * Streams the song URL of one SearchInfo through a static MediaPlayer, driven by action intents.
 * PLAY_SINGLE releases any previous player, prepares the new one asynchronously and broadcasts
 * LOADING. Once prepared, the player starts and the updater broadcasts UPDATE with play state,
 * duration, position and the SearchInfo every second. The other actions act only while a player
 * exists, and CLEAR_PLAYER or onDestroy release it, stop the updates and broadcast CLOSE.
 */
package com.altatia.android.musicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.qiniu.android.music.provider.sogou.entity.SearchInfo;

import java.io.IOException;

/**
 * Streams one search result. While it has a player it broadcasts SERVICE_UPDATE_NAME every second.
 */
public class PlaybackService extends Service {
	private static final String PREFIX = "com.altatia.android.musicplayer.playback.";
	public static final String SERVICE_PLAY_SINGLE = PREFIX + "PLAY_SINGLE";
	public static final String SERVICE_TOGGLE_PLAY = PREFIX + "TOGGLE_PLAY";
	public static final String SERVICE_STOP = PREFIX + "STOP";
	public static final String SERVICE_SEEK_TO = PREFIX + "SEEK_TO";
	public static final String SERVICE_CLEAR_PLAYER = PREFIX + "CLEAR_PLAYER";
	public static final String SERVICE_UPDATE_NAME = PREFIX + "UPDATE";
	public static final String SERVICE_LOADING = PREFIX + "LOADING";
	public static final String SERVICE_CLOSE_NAME = PREFIX + "CLOSE";
	public static final String EXTRA_SEEK_TO = "seekTo";
	public static final String EXTRA_IS_PLAYING = "isPlaying";
	public static final String EXTRA_DURATION = "duration";
	public static final String EXTRA_POSITION = "position";

	/** The player the activities look at; null when there is none. */
	public static MediaPlayer mediaPlayer;
	private SearchInfo mInfo;
	private final Handler mHandler = new Handler();
	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			Intent i = new Intent(SERVICE_UPDATE_NAME);
			i.putExtra(EXTRA_IS_PLAYING, mediaPlayer.isPlaying());
			i.putExtra(EXTRA_DURATION, mediaPlayer.getDuration());
			i.putExtra(EXTRA_POSITION, mediaPlayer.getCurrentPosition());
			i.putExtra(SearchInfo.PARAM_SI, mInfo);
			sendBroadcast(i);
			// The updater reposts itself, so the loop continues until clear removes it.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// This binder has no methods; binding through MediaPlayerHelper only keeps the service
		// created.
		return new Binder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (SERVICE_PLAY_SINGLE.equals(action)) {
			play(intent.getParcelableExtra(SearchInfo.PARAM_SI));
		} else if (mediaPlayer == null) {
			return START_NOT_STICKY;
		} else if (SERVICE_TOGGLE_PLAY.equals(action)) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
			else
				mediaPlayer.start();
		} else if (SERVICE_STOP.equals(action)) {
			// STOP only pauses, so a later TOGGLE_PLAY resumes from the same position.
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} else if (SERVICE_SEEK_TO.equals(action)) {
			// The position is in ms; a missing extra seeks to 0, the start.
			mediaPlayer.seekTo(intent.getIntExtra(EXTRA_SEEK_TO, 0));
		} else if (SERVICE_CLEAR_PLAYER.equals(action)) {
			clear();
		}
		return START_NOT_STICKY;
	}

	private void play(SearchInfo si) {
		// The old player is released and its update loop removed before the static field is
		// replaced.
		clear();
		mInfo = si;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback and the per-second updates begin only when asynchronous preparation
				// completes.
				mp.start();
				mUpdater.run();
			}
		});
		try {
			mediaPlayer.setDataSource(si.mSongURL);
			mediaPlayer.prepareAsync();
			// LOADING is sent only after prepareAsync has been accepted.
			sendBroadcast(new Intent(SERVICE_LOADING));
		} catch (IOException e) {
			// If the source cannot be set, the new player is released and CLOSE is broadcast
			// instead of LOADING.
			clear();
		}
	}

	/** Releases the player and tells the activities it is gone. */
	private void clear() {
		// Callbacks are removed before release so the updater never reads a released player.
		mHandler.removeCallbacks(mUpdater);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			// CLOSE is sent only when a player actually existed.
			sendBroadcast(new Intent(SERVICE_CLOSE_NAME));
		}
	}

	@Override
	public void onDestroy() {
		clear();
		super.onDestroy();
	}
}
