/*
 * Draws the shared folder bitmap shrinking toward the cell centre and fading out over 200 ms,
 * counted from construction. It then posts the end action once on the handler. Progress is read
 * from the uptime clock on each draw, so the animation advances only while draw keeps being
 * called.
 */
package com.talnevel.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

public class FadeOutRenderer extends IconRenderer {
	private Handler handler;
	private Runnable onEnd;
	private long startTime;

	public FadeOutRenderer(Handler handler, Runnable onEnd) {
		this.handler = handler;
		this.onEnd = onEnd;
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void draw(DragState ds, Canvas canvas, int cellLeft, int cellTop) {
		Bitmap bitmap = ds.style.getFolderBitmap();
		long currentTime = SystemClock.uptimeMillis();
		float duration = 200;
		// At 100 ms, scale is 1 - 100/200 = 0.5, so a 100-pixel-wide cell draws the bitmap 50
		// pixels wide, 25 pixels in from the left, at alpha 127.
		float scale = 1f - Math.min(((float) currentTime - startTime)
				/ duration, 1);
		int width = (int) (ds.spec.cellWidth * scale);
		int height = (int) (ds.spec.cellHeight * scale);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect();
		dst.left = cellLeft + (ds.spec.cellWidth - width) / 2;
		dst.top = cellTop + (ds.spec.cellHeight - height) / 2;
		dst.right = dst.left + width;
		dst.bottom = dst.top + height;
		Paint paint = new Paint();
		paint.setAlpha((int) (255 * scale));
		canvas.drawBitmap(bitmap, src, dst, paint);
		// The min clamp makes scale exactly 0 from 200 ms on; nulling onEnd and handler keeps
		// later draws from posting the action again.
		if (scale == 0) {
			if (onEnd != null) {
				handler.post(onEnd);
			}
			onEnd = null;
			handler = null;
		}
	}

	@Override
	public void onAdded() {
	}

	/**
	 * Reports done from the start, unlike the base class default.
	 */
	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public void onCancel() {
	}
}
