/*
 * Drawable that wraps a ready wallpaper bitmap, with the bitmap's size as its intrinsic size.
 * Alpha and colour filter go to a private Paint that draw uses, and each change calls
 * invalidateSelf so the host redraws.
 */
package com.talnevel.launcher.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The static wallpaper, already scaled and cropped to the page size (an opaque RGB_565 bitmap).
 * It is drawn unscaled at the top-left of the bounds, so offset bounds show another part of it.
 */
public class WallpaperDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint;

	public WallpaperDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The bitmap keeps its own size, and the bounds only move its origin; drawBitmap does not
		// clip it to the bounds.
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getOpacity() {
		// Reported opaque whatever alpha the paint holds, so a parent may skip drawing behind it.
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}
}
