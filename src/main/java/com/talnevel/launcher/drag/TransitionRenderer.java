/*
 * Wraps another renderer and draws a highlight behind the item in its cell. The folder bitmap
 * inflates outward during an enter, blinks twice, and deflates during an exit. Phase and start
 * time are set by startEnter and startExit, and each draw reads the uptime clock, so progress
 * moves only while draw is called. When an enter finishes, it runs its action and switches to
 * blinking. When an exit finishes, it runs its action and, if asked, puts the wrapped renderer
 * back on the item.
 */
package com.talnevel.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.talnevel.launcher.model.FolderItem;

public class TransitionRenderer extends IconRenderer {
	/**
	 * The renderer put back on the item by onRemoved, and after an exit when restoreOnEnd is set.
	 */
	private IconRenderer inner;
	// 0 idle, 1 entering, 2 and 3 exiting, 4 blinking after the enter
	private int phase = 0;
	private Runnable onFinish;
	private long startTime;
	/**
	 * Set by startExit; decides whether the end of the exit also swaps the item back to inner.
	 */
	private boolean restoreOnEnd;

	public TransitionRenderer(IconRenderer inner) {
		this.inner = inner;
	}

	@Override
	public void draw(DragState ds, Canvas canvas, int cellLeft, int cellTop) {
		// In the idle phase nothing is drawn, not even the item itself.
		if (phase == 0)
			return;
		Bitmap bitmap = ds.style.getFolderBitmap();
		// Uses the shared rects and paint from the style, so their earlier values are overwritten
		// on every frame.
		Rect src = ds.style.srcRect;
		Rect dst = ds.style.dstRect;
		Paint paint = ds.style.paint;
		float cueTimeout = 200;
		ds.painter.onDrawItem(canvas, cellLeft, cellTop, app, null);
		long currentTime = SystemClock.uptimeMillis();
		float progress = 1;
		// The blink phase stays at full progress; its own timing is read from elapsed below.
		if (phase != 4) {
			progress = Math.min((float) (currentTime - startTime)
					/ cueTimeout, 1);
		}
		float alpha = 1 - progress;
		int overlayPadding = ds.spec.dpToPx(6);
		// Entering grows the bitmap outward from 0 to 6 dp past the cell, and exiting shrinks it
		// back. If 6 dp is 18 px, progress 0.5 extends it 9 px past each edge.
		int inflate = (int) ((isExiting() ? alpha : progress) * overlayPadding);
		dst.left = cellLeft - inflate;
		dst.top = cellTop - inflate;
		dst.right = cellLeft + ds.spec.cellWidth + inflate;
		dst.bottom = cellTop + ds.spec.cellHeight + inflate;
		src.top = 0;
		src.left = 0;
		src.right = bitmap.getWidth();
		src.bottom = bitmap.getHeight();
		paint.reset();
		paint.setFilterBitmap(true);
		if (phase == 4) {
			long elapsed = currentTime - startTime;
			// Half alpha between 500 and 600 ms and again between 700 and 800 ms after blinking
			// starts gives two dips; after that the bitmap stays opaque.
			if (elapsed >= 500 && elapsed <= 600 || elapsed >= 700 && elapsed <= 800) {
				paint.setAlpha(128);
			}
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
		// Folder items draw their contents; any other item is drawn only when it has an icon.
		if (app instanceof FolderItem) {
			((FolderItem) app).drawContents(canvas, cellLeft, cellTop, null);
		} else if (app.getIcon() != null) {
			// A docked exit shrinks the icon from full cell size to badge size at offsetX and
			// offsetY; at alpha 0.5 with cell 100 and badge 60, it is 80 wide.
			if (phase == 3) {
				src.left = 0;
				src.top = 0;
				src.right = ds.spec.cellWidth;
				src.bottom = ds.spec.cellHeight;
				dst.left = cellLeft + ds.spec.offsetX;
				dst.top = cellTop + ds.spec.offsetY;
				dst.right = dst.left + ds.spec.badgeWidth + 
						(int) (alpha * (ds.spec.cellWidth - ds.spec.badgeWidth));
				dst.bottom = dst.top + ds.spec.badgeWidth +
						(int) (alpha * (ds.spec.cellHeight - ds.spec.badgeWidth));
				canvas.drawBitmap(app.getIcon(), src, dst, paint);
			} else {
				ds.painter.drawItem(app, canvas, cellLeft, cellTop, null);
			}
		}
		if (progress == 1) {
			if (phase == 1) {
				if (onFinish != null) {
					// The action runs before the phase changes and is then nulled, so it fires
					// once.
					onFinish.run();
					onFinish = null;
				}
				phase = 4;
				// Resetting startTime here gives the blink timings their zero point.
				startTime = SystemClock.uptimeMillis();
			} else if (isExiting()) {
				if (onFinish != null) {
					onFinish.run();
					onFinish = null;
				}
				if (restoreOnEnd) {
					app.setRenderer(inner);
				}
			}
		}
	}

	@Override
	public void onAdded() {
		inner.onAdded();
	}

	public TransitionRenderer startEnter(Runnable action) {
		// A repeated startEnter during an enter keeps the first action and start time; from any
		// other phase, including mid-exit, the enter restarts.
		if (phase != 1) {
			phase = 1;
			onFinish = action;
			startTime = SystemClock.uptimeMillis();
		}
		return this;
	}

	public void startExit(boolean dock, boolean restore, Runnable action) {
		// Ignored while already exiting; dock chooses phase 3, the exit that also shrinks the
		// icon.
		if (!isExiting()) {
			phase = dock ? 3 : 2;
			onFinish = action;
			restoreOnEnd = restore;
			startTime = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void onRemoved() {
		// Puts the wrapped renderer back whenever this one is removed, whatever the phase.
		app.setRenderer(inner);
	}

	private boolean isExiting() {
		return phase == 2 || phase == 3;
	}

	@Override
	public void onCancel() {
		if (inner != null) {
			inner.onCancel();
		}
	}
}
