package com.altatia.android.musicplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The player screen's lyric view: PlayerService sets the current lyric line on it.
 */
public class LrcView extends TextView {

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
