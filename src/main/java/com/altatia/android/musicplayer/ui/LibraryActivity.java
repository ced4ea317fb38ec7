/*
 * Shows the device's MP3 library as a list, hands that same list to PlayerService as its play
 * queue, and keeps the highlighted row in step with playback. The list is loaded in onCreate,
 * reloaded in onResume and reloaded again whenever a download-completed broadcast arrives. Each
 * load rebuilds the adapter from the list just given to the queue, so a row position is also a
 * queue index. Tapping a row asks PlayerService to play that index and opens PlayerActivity. Both
 * receivers live only between onResume and onPause.
 */
package com.altatia.android.musicplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.adapter.MusicListAdapter;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.service.PlayerService;
import com.altatia.android.musicplayer.util.AppConstant.PlayerMsg;
import com.altatia.android.musicplayer.util.MediaUtil;

import java.util.List;

public class LibraryActivity extends BaseActivity {

	private ListView listView;
	private List<Mp3Info> mp3Infos;

	private MusicListAdapter listAdapter;
	private PlaybackReceiver playbackReceiver;
	private DownloadReceiver downloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new MusicListItemClickListener());
		mp3Infos = MediaUtil.getMp3Infos(this);
		// The queue and the adapter get the same list, so the position passed on a click points at
		// the song the user sees.
		PlayerService.setMusicQueue(mp3Infos);
		listAdapter = new MusicListAdapter(this, mp3Infos);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mp3Infos = MediaUtil.getMp3Infos(mContext);
		// Reloading here picks up files added or removed while the activity was away, and the
		// queue is replaced with the new list so indexes stay aligned with the rows.
		PlayerService.setMusicQueue(mp3Infos);
		listAdapter = new MusicListAdapter(mContext, mp3Infos);
		listView.setAdapter(listAdapter);

		// Register Receiver
		playbackReceiver = new PlaybackReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Playback position broadcasts carry the index of the playing song, used to highlight its
		// row.
		intentFilter.addAction("com.altatia.android.musicplayer.action.MUSIC_CURRENT");
		registerReceiver(playbackReceiver, intentFilter);

		downloadReceiver = new DownloadReceiver();
		// Registered here and removed in onPause, so a download that completes while this tab is
		// hidden is only reflected by the reload in the next onResume.
		IntentFilter intentFilter2 = new IntentFilter("lstar.mdl.itnent.action.DOWNLOAD_COMPLETED");
		registerReceiver(downloadReceiver, intentFilter2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playbackReceiver != null) {
			unregisterReceiver(playbackReceiver);
		}

		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}

	/**
	 * Reloads the library after a download has completed.
	 */
	private class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The same reload as in onResume, keeping the queue and the rows built from one list.
			mp3Infos = MediaUtil.getMp3Infos(mContext);
			PlayerService.setMusicQueue(mp3Infos);
			listAdapter = new MusicListAdapter(mContext, mp3Infos);
			listView.setAdapter(listAdapter);
		}
	}

	private class MusicListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 按下列表项后直接使用 Service 开始播放
			Intent intent = new Intent(mContext, PlayerService.class);
			// The row position is used directly as the queue index, which holds only because the
			// queue was last set from the list behind this adapter.
			intent.putExtra("listPosition", position);
			intent.putExtra("MSG", PlayerMsg.PLAY_MSG);
			startService(intent);

			// 显示 PlayerActivity
			Intent intent2 = new Intent(mContext, PlayerActivity.class);
			startActivity(intent2);
		}

	}

	private class PlaybackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "current" highlights the first row, since the default is 0.
			int current = intent.getIntExtra("current", 0);
			listAdapter.setCurrent(current);
			// Without this the rows would not redraw and the old highlight would stay.
			listAdapter.notifyDataSetChanged();
		}

	}

}
