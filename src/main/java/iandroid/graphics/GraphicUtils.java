/*
 * Wraps native routines loaded from the library "g" for averaging a bitmap's color and blurring
 * part of a bitmap, plus a pure-Java color adjustment. The blur helpers clamp the caller's
 * rectangle to the bitmap, return early when nothing is left, and pass start and end coordinates
 * (start plus size) to the native blur. computeAverageColor hands the native average the whole
 * bitmap, and getAverageColorOr treats a negative result as no color. The static initializer loads
 * the library when the class is initialized, so every native method depends on that load
 * succeeding.
 */
package iandroid.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class GraphicUtils {
	
	static {
		// Runs once, at class initialization; if the library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("g");
	}
	
	public static long computeAverageColor(Bitmap bmp, boolean skipTransparent) {
		return getAverageColor(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), skipTransparent);
	}
	
	public static int getAverageColorOr(Bitmap bmp, boolean skipTransparent, int def) {
		long averageColor = computeAverageColor(bmp, skipTransparent);
		// A negative long is taken as "no average" and replaced by def; otherwise the cast keeps
		// the low 32 bits as an ARGB int.
		return (averageColor < 0 ? def : (int) averageColor);
	}
	
	public static void blurRegion(
			Bitmap bitmap, 
			Rect region, 
			int blurRadius,
			int numberOfLoop) 
	{
		int startX;
		int startY;
		int width;
		int height;
		if (region != null) {
			// Clamps the region into the bitmap, e.g. a bitmap 100 wide with left 90 and width 30
			// gives startX 90 and width min(30, 10) = 10.
			startX = Math.max(0, Math.min(region.left, bitmap.getWidth()));
			startY = Math.max(0, Math.min(region.top, bitmap.getHeight()));
			width = Math.max(0, Math.min(region.width(), bitmap.getWidth() - startX));
			height = Math.max(0, Math.min(region.height(), bitmap.getHeight() - startY));
		} else {
			startX = 0;
			startY = 0;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		
		// A region lying wholly outside the bitmap clamps to zero width or height, and the native
		// call is skipped.
		if (width == 0 || height == 0) {
			return;
		}
		
		blur(bitmap, startX, startY, startX + width, startY + height, null, 0, 0, blurRadius, numberOfLoop);
	}
	
	public static void blurRegionWithOverlay(
			Bitmap bitmap, 
			Rect region, 
			Bitmap overlay, 
			int overlayX,
			int overlayY,
			int blurRadius,
			int numberOfLoop) 
	{
		int startX;
		int startY;
		int width;
		int height;
		if (region != null) {
			startX = Math.max(0, Math.min(region.left, bitmap.getWidth()));
			startY = Math.max(0, Math.min(region.top, bitmap.getHeight()));
			width = Math.max(0, Math.min(region.width(), bitmap.getWidth() - startX));
			height = Math.max(0, Math.min(region.height(), bitmap.getHeight() - startY));
		} else {
			startX = 0;
			startY = 0;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		
		if (width == 0 || height == 0) {
			return;
		}
		
		// The overlay offset is clamped into 0..overlay size; an offset at or past the overlay's
		// far edge ends the call with no blur. overlay must be non-null here.
		int x = Math.max(0, Math.min(overlayX, overlay.getWidth()));
		int y = Math.max(0, Math.min(overlayY, overlay.getHeight()));
		
		if (x >= overlay.getWidth() || y >= overlay.getHeight()) {
			return;
		}
		
		blur(bitmap, startX, startY, startX + width, startY + height, overlay, x, y, blurRadius, numberOfLoop);
	}
	
	// Scales down saturation and value of reddish hues when they are too strong together
	public static int clampSaturation(int color) {
		float[] hsv = new float[3];
		Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
		
		boolean clamp = false;
		// Hue is in degrees, so this range wraps around 0 and covers magenta through red to
		// orange.
		if (hsv[0] >= 300 || hsv[0] <= 25) {
			// Colors with S² + V² >= 0.8 are scaled back onto that circle. E.g. S 0.9, V 1.0: sum
			// 1.81, scale sqrt(0.8 / 1.81) ≈ 0.665, giving S ≈ 0.60 and V ≈ 0.665.
			float sum = hsv[1]*hsv[1] + hsv[2]*hsv[2];
			if (sum >= 0.8f) {
				float scale = (float) Math.sqrt(0.8f / sum);
				hsv[1] = hsv[1] * scale;
				hsv[2] = hsv[2] * scale;
				clamp = true;
			}
		}
		
		// Alpha is kept; colors that are not clamped come back unchanged, without an HSV round
		// trip.
		return (clamp ? Color.HSVToColor(Color.alpha(color), hsv) : color);
	}
	
	public static native long getAverageColor(Bitmap bmp, int startX, int startY, int endX, int endY, boolean skipTransparent);
	
	public static native void blur(
			Bitmap bitmap, 
			int startX, 
			int startY, 
			int endX, 
			int endY,
			Bitmap overlay, 
			int overlayX, 
			int overlayY,
			int blurRadius,
			int numberOfLoop);
	
	public static native void fadeEdgeTop(Bitmap bitmap, int length, int startAlpha, int endAlpha);
	
}
