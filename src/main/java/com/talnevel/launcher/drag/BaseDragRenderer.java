/*
 * Renders a launcher item while the launcher is in edit mode. draw and drawScaled both end in
 * drawJiggling. It rotates the canvas by getAngle around the cell centre and scales it. It then
 * paints either the cached bitmap or the label and icon through the painter, and adds the close
 * mark for unlocked items. The bitmap is filled lazily in drawWithHighlight and dropped by
 * onCancel. The static drawOverlay and drawAt share one Paint, so each call leaves its alpha for
 * the next.
 */
package com.talnevel.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;

import com.talnevel.launcher.GridSpec;

/**
 * Draws an item in edit mode: the icon and label rock by up to 2 degrees around the icon centre,
 * and the close mark scales in with the edit-mode progress. The item is rendered once into a
 * bitmap, rebuilt when its icon or badge count changes; without a bitmap it is drawn directly.
 */
public class BaseDragRenderer extends IconRenderer {
	/**
	 * Peak rotation in degrees; the sine in getAngle keeps the angle within plus or minus this
	 * value.
	 */
	private static final float MAX_ANGLE = 2f;
	/**
	 * Length in milliseconds of one full swing cycle.
	 */
	private static final long PERIOD = 250;
	/**
	 * Shared by every instance for the close mark; drawOverlay and drawAt change its alpha in
	 * place.
	 */
	private static final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	protected GridSpec spec;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint highlightPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Cached rendering of the item, drawn in place of the separate label and icon calls.
	 */
	private Bitmap dragBitmap;
	// What dragBitmap was rendered from.
	private Bitmap renderedIcon;
	/**
	 * Badge count at the time dragBitmap was rendered; any change forces a rebuild.
	 */
	private int renderedBadge;

	public BaseDragRenderer(GridSpec spec) {
		this.spec = spec;
		// Multiplies by white, which keeps every colour, then adds the second colour to each
		// channel, brightening the highlighted icon.
		highlightPaint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00303030));
	}

	@Override
	public void draw(DragState ds, Canvas canvas, int x, int y) {
		drawWithHighlight(ds, canvas, x, y, false);
	}

	protected void drawScaled(DragState ds, Canvas canvas, int x, int y, int scale) {
		drawScaledHighlight(ds, canvas, x, y, false, scale);
	}

	/**
	 * Draws the item directly, without the bitmap.
	 */
	protected void drawScaledHighlight(DragState ds, Canvas canvas, int x, int y, boolean highlight, int scale) {
		drawJiggling(ds, canvas, x, y, highlight, scale, null);
	}

	protected Bitmap createDragBitmap(DragState ds, boolean highlight) {
		return ds.painter.renderItemBitmap(app, true);
	}

	/**
	 * Draws from the bitmap createDragBitmap gives, or directly when it gives none.
	 */
	protected void drawWithHighlight(DragState ds, Canvas canvas, int x, int y, boolean highlight) {
		// Rendered only once the icon is loaded, so the bitmap never lacks it.
		if (app.getIcon() != null && (dragBitmap == null || renderedIcon != app.getIcon() || renderedBadge != app.getBadgeCount())) {
			// The inputs are recorded so later frames reuse the bitmap until the icon object or
			// the badge count differs.
			dragBitmap = createDragBitmap(ds, highlight);
			renderedIcon = app.getIcon();
			renderedBadge = app.getBadgeCount();
		}
		// Without an icon the old bitmap is ignored and the item is drawn directly, always at
		// scale 1.
		drawJiggling(ds, canvas, x, y, highlight, 1, app.getIcon() != null ? dragBitmap : null);
	}

	private void drawJiggling(DragState ds, Canvas canvas, int x, int y, boolean highlight, float scale, Bitmap bitmap) {
		// Rotation and scaling pivot on the cell centre; for example a 96x120 cell at (10, 20)
		// pivots at (58, 80).
		float centerX = x + spec.cellWidth / 2f;
		float centerY = y + spec.cellHeight / 2f;
		Paint iconPaint = highlight ? highlightPaint : paint;
		// save and restore bracket the rotate and scale so later drawing on the same canvas is not
		// turned.
		canvas.save();
		canvas.rotate(getAngle(), centerX, centerY);
		canvas.scale(scale, scale, centerX, centerY);
		if (bitmap != null) {
			// renderItemBitmap draws the item offset by (contentLeft, maxPad) of the painter's spec.
			GridSpec painterSpec = ds.painter.getIconSpec();
			canvas.drawBitmap(bitmap, x - painterSpec.contentLeft, y - painterSpec.maxPad, iconPaint);
		} else {
			ds.painter.drawLabel(app, canvas, x, y, iconPaint);
			ds.painter.drawItem(app, canvas, x, y, iconPaint);
		}
		// Locked items get no close mark; its size follows the edit-mode progress, and a progress
		// of 0 or less draws nothing.
		if (!app.isLocked()) {
			drawOverlay(ds, canvas, x, y, ds.getProgress(), null);
		}
		canvas.restore();
	}

	// Swings between -2 and 2 degrees every PERIOD ms; the item's hash shifts the phase.
	private float getAngle() {
		// Masking clears the hash's sign bit, so the sum stays non-negative and the modulo below
		// stays in 0..PERIOD-1.
		long time = AnimationUtils.currentAnimationTimeMillis() + (app.hashCode() & 0x7fffffff);
		// Example: a time of 1000062 gives 62/250 = 0.248, almost a quarter cycle, so the angle is
		// close to 2 degrees.
		double phase = (time % PERIOD) / (double) PERIOD;
		return (float) (MAX_ANGLE * Math.sin(2 * Math.PI * phase));
	}

	@Override
	public void onCancel() {
		// The next draw then renders a fresh bitmap; renderedBadge can stay, because a null
		// dragBitmap already forces the rebuild.
		dragBitmap = null;
		renderedIcon = null;
	}

	/**
	 * The close mark at the icon's top-left corner, scaled by scale around its own centre. A null
	 * paint draws it opaque.
	 */
	public static void drawOverlay(DragState ds, Canvas canvas, int x, int y, float scale, Paint paint) {
		// A zero or negative scale would show nothing, so the drawing is skipped.
		if (scale <= 0f) {
			return;
		}
		if (paint == null) {
			// Set back to opaque because drawAt may have left another alpha on the shared paint.
			paint = overlayPaint;
			paint.setAlpha(255);
		}
		Bitmap close = ds.style.getCloseBitmap();
		// Shifted up and left by the shadow width, so the mark sits over the icon's corner.
		float left = x - ds.spec.shadowWidth;
		float top = y - ds.spec.shadowWidth;
		canvas.save();
		// Pivoting on the mark's own centre makes it grow from its middle as the scale rises from
		// 0 to 1.
		canvas.scale(scale, scale, left + close.getWidth() / 2f, top + close.getHeight() / 2f);
		canvas.drawBitmap(close, left, top, paint);
		canvas.restore();
	}

	/**
	 * The close mark at full size with alpha from 0 to 1. The alpha is set on paint, or on a
	 * shared paint when paint is null.
	 */
	public static void drawAt(DragState ds, Canvas canvas, int x, int y, float alpha, Paint paint) {
		if (paint == null) {
			paint = overlayPaint;
		}
		// Example: alpha 0.5 gives (int) 127.5 = 127, and alpha 1 gives 255.
		paint.setAlpha((int) (alpha * 255));
		drawOverlay(ds, canvas, x, y, 1f, paint);
	}
}
