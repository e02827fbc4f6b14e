/*
 * Placeholder drawable for a live wallpaper. It reports itself transparent and ignores alpha and
 * colour filters, so whatever the system draws behind the window shows through views that hold it.
 */
package com.talnevel.launcher.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stands for a live wallpaper. The system draws it behind the window, so this draws nothing and
 * has no intrinsic size (-1, the Drawable default).
 */
public class LiveWallpaperDrawable extends Drawable {

	public LiveWallpaperDrawable() {
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public int getOpacity() {
		// Transparent tells the framework that nothing here covers what lies behind.
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}
}
