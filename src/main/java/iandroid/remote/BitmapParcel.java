/*
 * An immutable holder: getBitmap returns the very bitmap given to the constructor, with no copy
 * made.
 */
package iandroid.remote;

import android.graphics.Bitmap;

/**
 * Carries a bitmap to a {@link PreviewCallback}.
 */
public class BitmapParcel {
	
	private final Bitmap bitmap;
	
	public BitmapParcel(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
}
