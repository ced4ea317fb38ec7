/*
 * Builds a faded, mirrored reflection of a bitmap.
 */
package com.altatia.android.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Bitmap effects.
 */
public class ImageUtil {

	/** The lower half of the picture mirrored, fading out downwards. */
	public static Bitmap createReflectionBitmapForSingle(Bitmap src) {
		// Only the lower half is used; a 200×300 source gives 150 rows starting at y = 150.
		int w = src.getWidth(), h = src.getHeight() / 2;
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// The flipped crop is copied as mutable ARGB_8888 so a Canvas can draw on it and it has an
		// alpha channel.
		Bitmap out = Bitmap.createBitmap(src, 0, src.getHeight() - h, w, h, flip, false)
				.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, h, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN keeps the bitmap's pixels scaled by the gradient's alpha, from 0x70 at the top to
		// 0 at the bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		new Canvas(out).drawRect(0, 0, w, h, paint);
		return out;
	}
}
