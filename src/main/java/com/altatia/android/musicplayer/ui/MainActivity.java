/*
 * Hosts the library, search and download tabs, a rating button, and a shared play bar that shows
 * the current song, its progress and a play/pause button. Playback can come from either of two
 * services: PlayerService, driven by intents carrying a "MSG" extra and holding a static queue,
 * and PlaybackService, driven by intent actions and holding a static MediaPlayer. Broadcasts from
 * each service set status to name the service that last reported playback, and the play button
 * sends its toggle to that service. Receivers are registered on each resume and removed in
 * onDestroy.
 */
package com.altatia.android.musicplayer.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.service.PlaybackService;
import com.altatia.android.musicplayer.service.PlayerService;
import com.altatia.android.musicplayer.util.AppConstant.PlayerMsg;
import com.altatia.android.musicplayer.util.Constants;
import com.altatia.android.musicplayer.util.MediaUtil;
import com.qiniu.android.music.provider.sogou.entity.SearchInfo;

import java.util.List;

public class MainActivity extends TabActivity {

	private TextView songTextView;
	private TextView artistTextView;
	private TextView durationTV;
	private ProgressBar playbackProgressBar;
	private ImageButton playImgBtn;

	private PlaybackReceiver playbackReceiver;
	private PlaybackUpdateReceiver playbackUpdateReceiver;

	/**
	 * Written only by the two receivers and read only by the play button branch in onClick.
	 */
	private int status = 0;// 0: PlayerService playback, 1: PlaybackService playback.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		songTextView = (TextView) findViewById(R.id.song);
		artistTextView = (TextView) findViewById(R.id.artist);
		durationTV = (TextView) findViewById(R.id.duration);
		playImgBtn = (ImageButton) findViewById(R.id.play_music);
		playbackProgressBar = (ProgressBar) findViewById(R.id.playback_progress);

		TabHost tabHost = getTabHost();
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1");
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.tab_library);
		tabSpec.setIndicator(imageView);
		Intent intent = new Intent(this, LibraryActivity.class);
		tabSpec.setContent(intent);

		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab2");
		ImageView imageView2 = new ImageView(this);
		imageView2.setBackgroundResource(R.drawable.tab_search);
		tabSpec2.setIndicator(imageView2);
		Intent intent2 = new Intent(this, SearchSongActivity.class);
		tabSpec2.setContent(intent2);

		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tab3");
		ImageView imageView3 = new ImageView(this);
		imageView3.setBackgroundResource(R.drawable.tab_download);
		tabSpec3.setIndicator(imageView3);
		Intent intent3 = new Intent(this, DownloadActivity.class);
		tabSpec3.setContent(intent3);

		tabHost.addTab(tabSpec); // Adding library tab
		tabHost.addTab(tabSpec2); // Adding search tab
		tabHost.addTab(tabSpec3); // Adding download tab

		// The rating image is added straight to the tab strip rather than as a tab, so it has no
		// content and works only through its click listener.
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// 评分按钮，打开应用市场页面
		ImageView imageView5 = new ImageView(this);
		imageView5.setBackgroundResource(R.drawable.tab_rating);
		tabWidget.addView(imageView5);
		imageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no app handles the market: URI, startActivity throws; the catch then shows a
				// dialog instead of letting the activity crash.
				try {
					Uri uri = Uri.parse("market://details?id=" + Constants.PKG_NAME);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(MainActivity.this)
							.setTitle(MainActivity.this.getResources().getText(R.string.alert_title_failure))
							.setMessage(R.string.no_app_market)
							.setPositiveButton(R.string.alert_ok_button, null)
							.setCancelable(false).show();
				}
			}
		});

		// Until a playback broadcast arrives, the bar shows the first queued song. The emptiness
		// check expects getMusicQueue to return a list, not null.
		List<Mp3Info> mp3Infos = PlayerService.getMusicQueue();
		if (!mp3Infos.isEmpty()) {
			Mp3Info mp3Info = mp3Infos.get(0);
			songTextView.setText(mp3Info.getTitle());
			artistTextView.setText(mp3Info.getArtist());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume after a pause drops the receivers of the last resume before registering anew.
		if (playbackReceiver != null) {
			unregisterReceiver(playbackReceiver);
		}
		if (playbackUpdateReceiver != null) {
			unregisterReceiver(playbackUpdateReceiver);
		}

		playbackReceiver = new PlaybackReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altatia.android.musicplayer.action.UPDATE_ACTION");
		intentFilter.addAction("com.altatia.android.musicplayer.action.MUSIC_CURRENT");
		intentFilter.addAction("com.altatia.android.musicplayer.action.MUSIC_DURATION");
		registerReceiver(playbackReceiver, intentFilter);

		playbackUpdateReceiver = new PlaybackUpdateReceiver();
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction(PlaybackService.SERVICE_UPDATE_NAME);
		intentFilter3.addAction(PlaybackService.SERVICE_LOADING);
		registerReceiver(playbackUpdateReceiver, intentFilter3);

		// The icon follows PlayerService's pause flag whichever service is active: the pause icon
		// while PlayerService is not paused, otherwise the play icon.
		if (PlayerService.sIsPause == false) {
			playImgBtn.setBackgroundResource(R.drawable.pause_selector);
		} else {
			playImgBtn.setBackgroundResource(R.drawable.play_selector);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playbackReceiver != null) {
			unregisterReceiver(playbackReceiver);
		}

		if (playbackUpdateReceiver != null) {
			unregisterReceiver(playbackUpdateReceiver);
		}
	}

	public void onClick(View view) {

		// Dispatches clicks on the play bar views by their id.
		switch (view.getId()) {
		case R.id.playbar_layout:
			Intent intent3 = new Intent(this, PlayerActivity.class);
			startActivity(intent3);
			// This must come right after startActivity for the slide-up animation to replace the
			// default one.
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.previous_music:
			Intent intent0 = new Intent(this, PlayerService.class);
			intent0.putExtra("MSG", PlayerMsg.PRIVIOUS_MSG);
			startService(intent0);
			break;
		case R.id.play_music:

			// The branch is chosen by whichever service last reported playback. Nothing in either
			// branch changes status, so at most one of the two blocks runs per click.
			if (status == 1) {
				// A missing or idle player is treated as stopped, so the click asks the service to
				// toggle into playing.
				if (PlaybackService.mediaPlayer != null && PlaybackService.mediaPlayer.isPlaying()) {
					Intent intent2 = new Intent(this, PlaybackService.class);
					intent2.setAction(PlaybackService.SERVICE_STOP);
					startService(intent2);
					// The icon is switched at once rather than waiting for a broadcast from the
					// service.
					view.setBackgroundResource(R.drawable.play_selector);
				} else {
					Intent intent2 = new Intent(this, PlaybackService.class);
					intent2.setAction(PlaybackService.SERVICE_TOGGLE_PLAY);
					startService(intent2);
					view.setBackgroundResource(R.drawable.pause_selector);
				}

			}

			if (status == 0) {
				// 如果当前音樂是暫停狀態，將其重新播放。
				if (PlayerService.sIsPause) {
					Intent intent = new Intent(this, PlayerService.class);
					intent.putExtra("MSG", PlayerMsg.CONTINUE_MSG);
					startService(intent);
					view.setBackgroundResource(R.drawable.pause_selector);
				} else {
					Intent intent = new Intent(this, PlayerService.class);
					intent.putExtra("MSG", PlayerMsg.PAUSE_MSG);
					startService(intent);

					view.setBackgroundResource(R.drawable.play_selector);
				}
			}

			break;
		case R.id.next_music:
			Intent intent = new Intent(this, PlayerService.class);
			intent.putExtra("MSG", PlayerMsg.NEXT_MSG);
			startService(intent);
			break;
		default:
			break;
		}
	}

	private class PlaybackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// While PlayerService is paused, every broadcast is dropped and the bar keeps its last
			// values. Any other broadcast hands control of the play button back to PlayerService.
			if (PlayerService.sIsPause == false) {
				status = 0;
			} else {
				return;
			}

			String action = intent.getAction();

			if ("com.altatia.android.musicplayer.action.UPDATE_ACTION".equals(action)) {

				int current = intent.getIntExtra("current", 0);
				// A missing "current" extra falls back to index 0 of PlayerService's queue.
				Mp3Info mp3Info = PlayerService.getMp3At(current);
				songTextView.setText(mp3Info.getTitle());
				artistTextView.setText(mp3Info.getArtist());
				playImgBtn.setBackgroundResource(R.drawable.pause_selector);
			} else if ("com.altatia.android.musicplayer.action.MUSIC_DURATION".equals(action)) {
				int duration = intent.getIntExtra("duration", 0);
				playbackProgressBar.setMax(duration);
				// Setting the secondary progress to the full duration fills the secondary track
				// completely.
				playbackProgressBar.setSecondaryProgress(duration);
			} else if ("com.altatia.android.musicplayer.action.MUSIC_CURRENT".equals(action)) {
				int currentTime = intent.getIntExtra("currentTime", 0);
				int duration = intent.getIntExtra("duration", 0);

				playbackProgressBar.setMax(duration);
				playbackProgressBar.setSecondaryProgress(duration);
				// For example currentTime 30000 with duration 180000 fills one sixth of the bar.
				playbackProgressBar.setProgress(currentTime);

				// Position broadcasts also carry the song index, so title and artist are refreshed
				// on every tick and not only on a track change.
				int current = intent.getIntExtra("current", 0);
				Mp3Info mp3Info = PlayerService.getMp3At(current);
				songTextView.setText(mp3Info.getTitle());
				artistTextView.setText(mp3Info.getArtist());
				durationTV.setVisibility(View.VISIBLE);
				durationTV.setText(MediaUtil.formatTime(currentTime) + " - " + MediaUtil.formatTime(duration));
			}
		}

	}

	private class PlaybackUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Loading broadcasts are ignored; only update broadcasts change the bar.
			if (PlaybackService.SERVICE_LOADING.equals(action)) {
			} else {

				Bundle bundle = intent.getExtras();
				// Only a report that the player is playing switches status to 1 and refreshes the
				// bar. A not-playing report leaves both unchanged.
				if (bundle.getBoolean(PlaybackService.EXTRA_IS_PLAYING)) {
					status = 1;

					int duration = bundle.getInt(PlaybackService.EXTRA_DURATION);
					int position = bundle.getInt(PlaybackService.EXTRA_POSITION);
					SearchInfo si = bundle.getParcelable(SearchInfo.PARAM_SI);
					// Title and artist are replaced only when the broadcast carries a SearchInfo;
					// otherwise the previous text stays.
					if (si != null) {
						songTextView.setText(si.mSong);
						artistTextView.setText(si.mArtist);
					}
					durationTV.setVisibility(View.VISIBLE);
					durationTV.setText(MediaUtil.formatTime(position) + " - " + MediaUtil.formatTime(duration));

					playbackProgressBar.setMax(duration);
					playbackProgressBar.setSecondaryProgress(duration);
					playbackProgressBar.setProgress(position);

					// The pause icon is shown because this branch runs only while PlaybackService
					// reports that it is playing.
					playImgBtn.setBackgroundResource(R.drawable.pause_selector);

				}
			}
		}

	}

}
