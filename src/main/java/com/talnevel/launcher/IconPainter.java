/*
 * Draws launcher items live onto a canvas or into a bitmap of the grid's total size that is cached
 * on the item. Live drawing paints the icon through the item, then its badge when the count is
 * non-zero, and the centred label below. Cached drawing offsets the position out through the grid
 * spec so the padded bitmap lines up with live drawing. onDrawItem is an empty hook called before
 * each label is drawn.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;

import com.talnevel.launcher.model.LauncherItem;

public class IconPainter {

	private GridSpec iconSpec;
	private BadgeStyle badgeStyle;
	private Paint labelPaint;
	/**
	 * Reused by every renderItemBitmap call as the render origin.
	 */
	private Point scratchPoint;

	public IconPainter(GridSpec iconSpec, BadgeStyle badgeStyle, Paint labelPaint, int arg) {
		this.iconSpec = iconSpec;
		this.badgeStyle = badgeStyle;
		this.labelPaint = labelPaint;

		scratchPoint = new Point();
	}

	public void onDrawItem(Canvas canvas, int x, int y, LauncherItem item, Paint paint) {
	}

	public void drawItem(LauncherItem item, Canvas canvas, int x, int y, Paint paint) {
		if (item.getIcon() != null) {
			item.draw(this, canvas, x, y, paint);

			// Draw badge
			if (item.getBadgeCount() != 0) {
				drawBadge(item, canvas, x, y, paint);
			}
		}
	}

	public void drawBadge(LauncherItem item, Canvas canvas, int x, int y, Paint paint) {
		Bitmap badge = item.getBadgeBitmap(badgeStyle);
		if (badge != null) {
			// The badge's right edge sits shadowBottom past the cell's right edge, raised by
			// shadowTop. With cell width 60, badge width 20 and shadowBottom 2 it starts at x +
			// 42.
			canvas.drawBitmap(badge, x + iconSpec.cellWidth - badge.getWidth() + iconSpec.shadowBottom, y - iconSpec.shadowTop, paint);
		}
	}

	public void drawLabel(LauncherItem item, Canvas canvas, int x, int y, Paint paint) {
		if (!TextUtils.isEmpty(item.label)) {
			int labelX = x + iconSpec.cellWidth / 2;
			// The label is laid out once and reused until the item clears labelLaidOut.
			if (!item.labelLaidOut) {
				item.layoutLabel(labelPaint, iconSpec);
			}

			this.onDrawItem(canvas, x, y, item, paint);

			// Draw label
			labelPaint.setAlpha(paint == null ? 255 : paint.getAlpha());
			canvas.drawText(item.label.toString(), labelX, iconSpec.cellHeightWithLabel + y, labelPaint);
		}
	}

	/**
	 * With useCache, the cached bitmap is used and created if absent. Live drawing is the
	 * fallback when rendering ran out of memory.
	 */
	public void drawItemAt(LauncherItem item, Canvas canvas, Point position, Paint paint, boolean useCache) {
		if (useCache) {
			Bitmap cached = this.getItemBitmap(item, true);
			// A null here means rendering ran out of memory, so the item is drawn live instead.
			if (cached != null) {
				iconSpec.offsetPointOut(position);
				canvas.drawBitmap(cached, position.x, position.y, paint);
				return;
			}
		}

		this.drawItem(item, canvas, position.x, position.y, paint);
		this.drawLabel(item, canvas, position.x, position.y, paint);
	}

	public Bitmap getItemBitmap(LauncherItem item, boolean allowCreate) {
		if (item == null) {
			return null;
		}

		Bitmap image = item.getCachedBitmap(this);
		// Without allowCreate only an existing cached bitmap is returned.
		if (image == null && allowCreate) {
			// Render once and cache it on the item
			image = this.renderItemBitmap(item, false);
			item.setCachedBitmap(image, this);
		}

		return image;
	}

	public Bitmap renderItemBitmap(LauncherItem item, boolean mutable) {
		try {
			Bitmap bitmap;
			if (mutable) {
				bitmap = BitmapUtils.createBitmap(iconSpec.totalWidth, iconSpec.totalHeight, Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(iconSpec.totalWidth, iconSpec.totalHeight, Bitmap.Config.ARGB_8888);
			}
			
			// Draw
			scratchPoint.y = scratchPoint.x = 0;
			iconSpec.offsetPointIn(scratchPoint);

			Canvas canvas = new Canvas(bitmap);
			// The label is drawn first, so the icon and badge paint over it where they overlap.
			this.drawLabel(item, canvas, scratchPoint.x, scratchPoint.y, null);
			this.drawItem(item, canvas, scratchPoint.x, scratchPoint.y, null);

			return bitmap;
		} catch (OutOfMemoryError ex) {
			// An immutable-request render gives up with null. A mutable one passes the error on.
			if (!mutable) {
				return null;
			}
			throw ex;
		}
	}

	public BadgeStyle getBadgeStyle() {
		return this.badgeStyle;
	}

	public GridSpec getIconSpec() {
		return iconSpec;
	}
}
