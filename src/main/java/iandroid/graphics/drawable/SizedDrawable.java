/*
 * Wraps a drawable and passes bounds, drawing, alpha, colour filter and opacity through to it,
 * replacing only the intrinsic size.
 */
package iandroid.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Gives inner a fixed intrinsic size. Inner is drawn scaled to this drawable's bounds.
 */
public class SizedDrawable extends Drawable {

	private final Drawable inner;
	private final int width;
	private final int height;

	public SizedDrawable(Drawable inner, int width, int height) {
		this.inner = inner;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Passing the bounds on keeps inner the same size as this drawable, since draw hands the
		// canvas over unchanged.
		inner.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		inner.draw(canvas);
	}

	@Override
	public int getIntrinsicWidth() {
		// Reports the fixed size whatever inner's own intrinsic size is, so layouts that size by
		// intrinsics use width and height.
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getOpacity() {
		return inner.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		inner.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		inner.setColorFilter(colorFilter);
	}
}
