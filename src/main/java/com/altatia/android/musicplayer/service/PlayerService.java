/*
 * Plays a static queue of Mp3Info tracks in one MediaPlayer, driven by the int "MSG" extra of
 * start intents. load resets the player, prepares the track at a position synchronously, reads its
 * lyric file and broadcasts the new position and duration. start plays the track and schedules a
 * tick that, while it plays, broadcasts the position each second and moves PlayerActivity.lrcView
 * to the matching lyric line. A receiver registered in onCreate takes repeat and shuffle modes
 * from PlayerActivity, and the completion listener uses them to pick the next track.
 */
package com.altatia.android.musicplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.ui.PlayerActivity;
import com.altatia.android.musicplayer.util.AppConstant.PlayerMsg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the library's queue with a MediaPlayer on the "MSG" codes of AppConstant.PlayerMsg,
 * honours PlayerActivity's repeat and shuffle modes at a track's end, broadcasts what plays and
 * keeps PlayerActivity.lrcView on the current lyric line.
 */
public class PlayerService extends Service {
	private static final String ACTION = "com.altatia.android.musicplayer.action.";
	/**
	 * For "[01:23.45]Hello" the groups are 01, 23, 45 and Hello.
	 */
	private static final Pattern LRC_LINE = Pattern.compile("\\[(\\d+):(\\d+)\\.(\\d+)\\](.*)");

	private static List<Mp3Info> sQueue = new ArrayList<Mp3Info>();
	/**
	 * load sets this even when loading fails, so it can hold a position with no readable track.
	 */
	private static int sCurrent;
	/** True whenever nothing plays. */
	public static boolean sIsPause = true;

	private MediaPlayer mPlayer;
	/**
	 * True only while the player holds a prepared track; STOP clears it so CONTINUE reloads
	 * sCurrent.
	 */
	private boolean mLoaded;
	/** CTL_ACTION's "control": 1 repeat current, 2 repeat all, 3 no repeat. */
	private int mRepeat = 3;
	private boolean mShuffle;
	/** Lyric lines by start time in ms. */
	private final TreeMap<Integer, String> mLrc = new TreeMap<Integer, String>();
	private final Handler mHandler = new Handler();
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The tick stops rescheduling once playback pauses or ends; start posts it again.
			if (mPlayer.isPlaying()) {
				int time = mPlayer.getCurrentPosition();
				sendBroadcast(new Intent(ACTION + "MUSIC_CURRENT").putExtra("currentTime", time)
						.putExtra("duration", mPlayer.getDuration()).putExtra("current", sCurrent));
				showLyric(time);
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	private final BroadcastReceiver mModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PlayerActivity.SHUFFLE_ACTION.equals(intent.getAction())) {
				mShuffle = intent.getBooleanExtra("shuffleState", false);
			} else if (intent.getIntExtra("control", 0) == 4) {
				mShuffle = true;
			} else {
				mRepeat = intent.getIntExtra("control", mRepeat);
			}
		}
	};

	/** The queue; never null. */
	public static List<Mp3Info> getMusicQueue() {
		return sQueue;
	}

	public static void setMusicQueue(List<Mp3Info> queue) {
		sQueue = queue;
	}

	/** The queue's entry at this position, an empty one outside the queue. */
	public static Mp3Info getMp3At(int position) {
		// With a queue of 3, position 3 gives an empty Mp3Info whose url is null, so load fails
		// for it.
		return position >= 0 && position < sQueue.size() ? sQueue.get(position) : new Mp3Info();
	}

	/** The queue position of the loaded track. */
	public static int getCurrent() {
		return sCurrent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				int size = sQueue.size();
				// Repeat-current takes precedence over shuffle, and shuffle over sequential play.
				// With size 3 and sCurrent 2, repeat-all plays (2+1)%3 = 0, while no-repeat stops
				// and sets sIsPause.
				if (mRepeat == 1) {
					play(sCurrent);
				} else if (mShuffle) {
					play(new Random().nextInt(size));
				} else if (sCurrent + 1 < size || mRepeat == 2) {
					play((sCurrent + 1) % size);
				} else {
					sIsPause = true;
				}
			}
		});
		IntentFilter filter = new IntentFilter(PlayerActivity.CTL_ACTION);
		filter.addAction(PlayerActivity.SHUFFLE_ACTION);
		registerReceiver(mModeReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int msg = intent.getIntExtra("MSG", 0);
		switch (msg) {
		case PlayerMsg.PLAY_MSG:
			play(intent.getIntExtra("listPosition", 0));
			break;
		case PlayerMsg.PAUSE_MSG:
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			sIsPause = true;
			break;
		case PlayerMsg.STOP_MSG:
			// stop is called only on a prepared track, because a reset player is outside the
			// states MediaPlayer accepts for stop.
			if (mLoaded) {
				mPlayer.stop();
			}
			mLoaded = false;
			sIsPause = true;
			break;
		case PlayerMsg.CONTINUE_MSG:
		case PlayerMsg.PROGRESS_CHANGE:
			// After STOP or a failed load, the track at sCurrent is prepared again before any
			// seek, since seeking needs a prepared player.
			if (mLoaded || load(sCurrent)) {
				if (msg == PlayerMsg.PROGRESS_CHANGE) {
					mPlayer.seekTo(intent.getIntExtra("progress", 0));
				}
				start();
			}
			break;
		case PlayerMsg.PRIVIOUS_MSG:
			// Unlike completion under repeat-all, previous and next do not wrap at the ends of the
			// queue.
			if (sCurrent > 0) {
				play(sCurrent - 1);
			} else {
				Toast.makeText(this, R.string.first_music, Toast.LENGTH_SHORT).show();
			}
			break;
		case PlayerMsg.NEXT_MSG:
			if (sCurrent + 1 < sQueue.size()) {
				play(sCurrent + 1);
			} else {
				Toast.makeText(this, R.string.last_music, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(int position) {
		if (load(position)) {
			start();
		}
	}

	/** Loads the queue's track at this position with its lyric; false where it cannot be read. */
	private boolean load(int position) {
		sCurrent = position;
		String path = getMp3At(position).getUrl();
		// reset drops the previous source; mLoaded stays false until prepare succeeds.
		mPlayer.reset();
		mLoaded = false;
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
		} catch (Exception e) { // a missing track or file
			Log.w("PlayerService", "cannot play " + path, e);
			sIsPause = true;
			return false;
		}
		mLoaded = true;
		// The lyric file sits beside the track with its extension swapped, for example
		// /music/a.mp3 to /music/a.lrc.
		readLyric(path.substring(0, path.lastIndexOf('.')) + ".lrc");
		sendBroadcast(new Intent(ACTION + "UPDATE_ACTION").putExtra("current", position));
		sendBroadcast(new Intent(ACTION + "MUSIC_DURATION").putExtra("duration", mPlayer.getDuration()));
		showLyric(0);
		return true;
	}

	private void start() {
		mPlayer.start();
		sIsPause = false;
		// The pending tick is removed before posting, so only one tick chain runs at a time.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	/** Reads "[mm:ss.xx]text" lines; none where the file is missing. */
	private void readLyric(String lrcPath) {
		mLrc.clear();
		try (BufferedReader in = new BufferedReader(new FileReader(lrcPath))) {
			for (String line; (line = in.readLine()) != null; ) {
				Matcher m = LRC_LINE.matcher(line.trim());
				if (m.matches()) {
					// Minutes, seconds and hundredths become ms: [01:23.45] gives 60000 + 23000 +
					// 450 = 83450.
					mLrc.put(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000
							+ Integer.parseInt(m.group(3)) * 10, m.group(4));
				}
			}
		} catch (IOException e) {
			// A read that fails partway clears any lines already read, so the track shows no
			// lyrics.
			mLrc.clear();
		}
	}

	private void showLyric(int time) {
		if (PlayerActivity.lrcView != null) {
			// floorEntry returns the last line starting at or before time; before the first line
			// the text is empty, and with no lines it is no_lrc.
			Map.Entry<Integer, String> line = mLrc.floorEntry(time);
			PlayerActivity.lrcView.setText(mLrc.isEmpty() ? getString(R.string.no_lrc)
					: line == null ? "" : line.getValue());
		}
	}

	@Override
	public void onDestroy() {
		// The tick is stopped before the player is released so it never queries a released player.
		mHandler.removeCallbacks(mTick);
		unregisterReceiver(mModeReceiver);
		mPlayer.release();
		sIsPause = true;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
