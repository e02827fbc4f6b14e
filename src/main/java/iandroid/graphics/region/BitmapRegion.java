/*
 * Holds a single final bitmap reference, set once by the constructor.
 */
package iandroid.graphics.region;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A part of a bitmap, e.g. the screen snapshot behind a folder; the bounds are not kept.
 */
public class BitmapRegion {

	public final Bitmap bitmap;

	public BitmapRegion(Bitmap bitmap, Rect bounds) {
		this.bitmap = bitmap;
	}
}
