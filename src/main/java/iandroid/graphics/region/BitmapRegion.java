package iandroid.graphics.region;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A part of a bitmap, e.g. the screen snapshot and the rectangle of the folder in it.
 */
public class BitmapRegion {

	public final Bitmap bitmap;
	public final Rect bounds;

	public BitmapRegion(Bitmap bitmap, Rect bounds) {
		this.bitmap = bitmap;
		this.bounds = bounds;
	}
}
