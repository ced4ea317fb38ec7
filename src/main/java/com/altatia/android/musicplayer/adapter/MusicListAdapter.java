/*
 * Binds each Mp3Info of the given list to a music_list_item row, with its title, its artist and
 * its duration as mm:ss from MediaUtil.formatTime. Callers pick the playing position with
 * setCurrent, and getView shows the is_playing mark on that row alone; the mark moves only when
 * rows are bound again.
 */
package com.altatia.android.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.util.MediaUtil;

import java.util.List;

/**
 * Library rows (title, artist, duration); the playing row shows its is_playing mark.
 */
public class MusicListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is kept by reference, so later changes to it show up at the next binding.
	 */
	private final List<Mp3Info> mp3Infos;
	/**
	 * -1 matches no position, so no row is marked until setCurrent is called.
	 */
	private int current = -1;

	public MusicListAdapter(Context context, List<Mp3Info> mp3Infos) {
		this.context = context;
		this.mp3Infos = mp3Infos;
	}

	/** Marks the row of this position as playing. */
	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public int getCount() {
		return mp3Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mp3Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused and only inflated when none is given.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.music_list_item, parent, false);
		}
		Mp3Info m = mp3Infos.get(position);
		((TextView) view.findViewById(R.id.music_title)).setText(m.getTitle());
		((TextView) view.findViewById(R.id.artist)).setText(m.getArtist());
		((TextView) view.findViewById(R.id.music_duration)).setText(MediaUtil.formatTime(m.getDuration()));
		// Set on every binding because a recycled row still carries the previous row's visibility;
		// INVISIBLE keeps the mark's space so the columns stay aligned.
		view.findViewById(R.id.is_playing).setVisibility(position == current ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
