/*
 * Draws a cell in which the folder bitmap fades and shrinks away over 200 ms while the item's own
 * icon grows from badge size toward the full cell. Both are drawn on top of the painter's normal
 * drawing of the item, and the end action is posted once at the end. Timing starts at construction
 * and advances only as draw is called. The paint and the two rects are reused between frames, and
 * isDone keeps the base default of false.
 */
package com.talnevel.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

import com.talnevel.launcher.model.LauncherItem;

public class ScaleOutRenderer extends IconRenderer {
	private Paint paint = new Paint();
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private Handler handler;
	private Runnable onEnd;
	private long startTime;

	public ScaleOutRenderer(LauncherItem app, Handler handler,
			Runnable onEnd) {
		this.app = app;
		this.onEnd = onEnd;
		this.handler = handler;
		srcRect.top = 0;
		srcRect.left = 0;
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void draw(DragState ds, Canvas canvas, int cellLeft, int cellTop) {
		Bitmap bitmap = ds.style.getFolderBitmap();
		long time = SystemClock.uptimeMillis();
		float duration = 200;
		// elapsed is the 0-to-1 fraction of the 200 ms; alpha is 1 - elapsed and also serves as
		// the shrink factor.
		float elapsed = Math.min(((float) time - startTime) / duration, 1);
		float alpha = 1 - elapsed;
		int scaledWidth = (int) (bitmap.getWidth() * alpha);
		int scaledHeight = (int) (bitmap.getHeight() * alpha);
		srcRect.right = bitmap.getWidth();
		srcRect.bottom = bitmap.getHeight();
		// Centres the shrinking bitmap by the bitmap's own size, not the cell's; at elapsed 0.25,
		// a 120-pixel bitmap is 90 wide and offset 15.
		dstRect.left = cellLeft + (bitmap.getWidth() - scaledWidth) / 2;
		dstRect.top = cellTop + (bitmap.getHeight() - scaledHeight) / 2;
		dstRect.right = dstRect.left + scaledWidth;
		dstRect.bottom = dstRect.top + scaledHeight;
		// The item is painted normally first, so the fading bitmap and the growing icon sit above
		// it.
		ds.painter.onDrawItem(canvas, cellLeft, cellTop, app, null);
		paint.reset();
		paint.setAlpha((int) (alpha * 255));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		Bitmap badge = app.getIcon();
		if (badge != null) {
			srcRect.right = badge.getWidth();
			srcRect.bottom = badge.getHeight();
			// The icon's offset shrinks from offsetX and offsetY to 0 while its size grows from
			// badgeWidth toward the full cell. Both width and height start from badgeWidth: with
			// cell 100, badge 60 and elapsed 0.5, the icon is 80 wide.
			dstRect.left = cellLeft +
					(int) (alpha * ds.spec.offsetX);
			dstRect.top = cellTop +
					(int) (alpha * ds.spec.offsetY);
			dstRect.right = dstRect.left + ds.spec.badgeWidth +
					(int) (elapsed * (ds.spec.cellWidth - ds.spec.badgeWidth));
			dstRect.bottom = dstRect.top + ds.spec.badgeWidth +
					(int) (elapsed * (ds.spec.cellHeight - ds.spec.badgeWidth));
			paint.reset();
			paint.setFilterBitmap(true);
			canvas.drawBitmap(badge, srcRect, dstRect, paint);
		}
		// elapsed reaches exactly 1 only through the clamp, at or after 200 ms; nulling the fields
		// makes the post happen once.
		if (elapsed == 1 && onEnd != null) {
			handler.post(onEnd);
			handler = null;
			onEnd = null;
		}
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onCancel() {
	}

}
