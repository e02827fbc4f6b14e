/*
 * Turns an arbitrary image into an icon of a given size, cut to the shape of a mask drawable.
 * compose reads the image's pixels and looks for a solidly opaque box. If one is found, that box
 * is cropped and scaled into the mask. Otherwise it paints a background in the inverted average of
 * the opaque pixels, with a lighter gradient on the bottom two fifths, draws the image on it, and
 * masks that. Masking draws the mask first, then the image with SRC_IN, so only pixels inside the
 * mask's shape survive. The hsvBuffer and dstRect fields are reused on every call, so one instance
 * serves one caller at a time.
 */
package iandroid.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import net.suckga.R;

public class IconBuilder {
	
	private Paint paint;
	private Rect dstRect;
	private float[] hsvBuffer = new float[3];
	
	private int iconWidth;
	private int iconHeight;
	private Drawable mask;
	
	public IconBuilder(Context context) {
		dstRect = new Rect();
		
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Converts 60dp to pixels, e.g. 120 at a density of 2.0.
		iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
		iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
		
		mask = res.getDrawable(R.drawable.appicon_mask);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}
	
	public Bitmap compose(Bitmap org, int width, int height) {
		if (org == null) {
			return null;
		}
		
		int orgWidth = org.getWidth();
		int orgHeight = org.getHeight();
		// Holds one ARGB int per pixel, row by row, e.g. 36864 ints for a 192x192 image.
		int[] pixels = new int[orgWidth * orgHeight];
		org.getPixels(pixels, 0, orgWidth, 0, 0, orgWidth, orgHeight);
		
		Rect bounds = findBounds(pixels, orgWidth, orgHeight);
		if (bounds == null) {
			// No opaque box was found. The background path passes a null source rect, so if the
			// image is scaled it is scaled whole.
			Bitmap bg = createBackground(averageBackgroundColor(pixels), org, null, width, height);
			
			// bg already has the target size, so a null source rect maps it 1:1 into the mask.
			Bitmap ret = applyMask(bg, null, width, height);
			
			// Release the temporary background
			bg.recycle();
			
			return ret;
		} 
		
		// Only the detected bounds of the original are scaled into the mask, which crops its
		// transparent margin. The bounds are inclusive, the source rectangle is not. The caller
		// owns the returned bitmap; org is not recycled.
		return applyMask(org, new Rect(bounds.left, bounds.top, bounds.right + 1, bounds.bottom + 1), width, height);
	}
	
	private Rect findBounds(int[] pixels, int width, int height) {
		// A single alpha threshold of 0xE0 (224 of 255); the loop would try each threshold in
		// order and keep the first box found.
		final int[] alphaDefs = { 0xE0 };
		Rect bounds = null;
		for (int alphaDef : alphaDefs) {
			bounds = findAlphaBounds(alphaDef, pixels, width, height);
			if (bounds != null) {
				break;
			}
		}
		
		return bounds;
		
	}
	
	// Finds the bounds of the opaque area; returns null unless the middle half of each edge is opaque
	private Rect findAlphaBounds(int alphaDef, int[] pixels, int width, int height) {
		// -1 on a side means no pixel at or above the threshold has been found for it yet.
		Rect bounds = new Rect(-1, -1, -1, -1);
		
		// Top is the first row from above that has any pixel at or above the threshold; the outer
		// break stops the scan once it is set.
		for (int y = 0; y < height; y++) {
			if (bounds.top >= 0) {
				break;
			}
			
			for (int x = 0; x < width; x++) {
				int pixel = pixels[y*width + x];
				int alpha = (pixel >> 24) & 0xFF;
				if (alpha >= alphaDef) {
					bounds.top = y;
					break;
				}
			}
		}
		
		// Scans rows upward from the last one; y counts from height down to 1, so the row read and
		// stored is y-1.
		for (int y = height; y > 0; y--) {
			if (bounds.bottom >= 0) {
				break;
			}
			
			for (int x = 0; x < width; x++) {
				int pixel = pixels[(y-1)*width + x];
				int alpha = (pixel >> 24) & 0xFF;
				if (alpha >= alphaDef) {
					bounds.bottom = y-1;
					break;
				}
			}
		}
		
		// Left and right are found the same way, column by column, from each side.
		for (int x = 0; x < width; x++) {
			if (bounds.left >= 0) {
				break;
			}
			
			for (int y = 0; y < height; y++) {
				int pixel = pixels[y*width + x];
				int alpha = (pixel >> 24) & 0xFF;
				if (alpha >= alphaDef) {
					bounds.left = x;
					break;
				}
			}
		}
		
		for (int x = width; x > 0; x--) {
			if (bounds.right >= 0) {
				break;
			}
			
			for (int y = 0; y < height; y++) {
				int pixel = pixels[y*width + x-1];
				int alpha = (pixel >> 24) & 0xFF;
				if (alpha >= alphaDef) {
					bounds.right = x-1;
					break;
				}
			}
		}
		
		// If no pixel reaches the threshold, all four sides stay -1 and there is no box.
		if (bounds.top < 0 || bounds.left < 0 || 
				bounds.right < 0 || bounds.bottom < 0) 
		{
			return null;
		}
		
		// Bounds are inclusive, so width() is one less than the pixel span. E.g. left 0, right 99
		// gives inset 24, and columns 24 to 75 are checked.
		int insetX = bounds.width() / 4;
		int insetY = bounds.height() / 4;
		
		int startX = bounds.left + insetX;
		int startY = bounds.top + insetY;
		int endX = bounds.right - insetX;
		int endY = bounds.bottom - insetY;
		
		// Any pixel below the threshold in the middle stretch of an edge rejects the box, so
		// shapes that are not solid across their edges take the background path.
		for (int x = startX; x <= endX; x++) {
			int pixel = pixels[bounds.top*width + x];
			int alpha = (pixel >> 24) & 0xFF;
			if (alpha < alphaDef) {
				return null;
			}
		}
		
		for (int x = startX; x <= endX; x++) {
			int pixel = pixels[bounds.bottom*width + x];
			int alpha = (pixel >> 24) & 0xFF;
			if (alpha < alphaDef) {
				return null;
			}
		}
		
		for (int y = startY; y <= endY; y++) {
			int pixel = pixels[y*width + bounds.left];
			int alpha = (pixel >> 24) & 0xFF;
			if (alpha < alphaDef) {
				return null;
			}
		}
		
		for (int y = startY; y <= endY; y++) {
			int pixel = pixels[y*width + bounds.right];
			int alpha = (pixel >> 24) & 0xFF;
			if (alpha < alphaDef) {
				return null;
			}
		}

		return bounds;
	}

	private int averageBackgroundColor(int[] pixels) {
		int redAvg = 0;
		int greenAvg = 0;
		int blueAvg = 0;
		int count = 0;
		
		for (int pixel : pixels) {
			// Only fully opaque pixels count toward the average.
			if ((pixel & 0xFF000000) == 0xFF000000) {
				redAvg += Color.red(pixel);
				greenAvg += Color.green(pixel);
				blueAvg += Color.blue(pixel);
				count++;
			}
		}
		
		if (count == 0) {
			// With no opaque pixel, this result becomes opaque black in createBackground once
			// 0xFF000000 is ORed in.
			return Color.TRANSPARENT;
		}
		
		// Inverts the average, e.g. (200, 50, 50) becomes (55, 205, 205); integer division
		// truncates.
		int r = 255 - redAvg / count;
		int g = 255 - greenAvg / count;
		int b = 255 - blueAvg / count;
		
		Color.RGBToHSV(r, g, b, hsvBuffer);
		// Saturation is capped at 0.6; otherwise the inverted RGB is used directly, forced opaque.
		if (hsvBuffer[1] > 0.6f) {
			hsvBuffer[1] = 0.6f;
			return Color.HSVToColor(255, hsvBuffer);
		} else {
			return Color.argb(255, r, g, b);
		}
	}
	
	private Bitmap createBackground(int color, Bitmap image, Rect dstRect, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(0xFF000000 | color);
		
		// The gradient fills the bottom two fifths, e.g. height 120 gives h 48 and startY 72.
		int h = height * 2 / 5;
		int startY = height - h;
		
		canvas.save();
		// save and clip keep drawPaint inside the bottom band; restore lifts the clip before the
		// image is drawn.
		canvas.clipRect(new Rect(0, startY, width, height));
		
		Color.colorToHSV(color, hsvBuffer);
		// Raises value by 0.2 for the lighter gradient end.
		hsvBuffer[2] += 0.2f;
		int startColor = Color.HSVToColor(255, hsvBuffer);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		// Runs from the lighter color at the bottom edge to the base color at startY, vertically
		// through the center.
		p.setShader(new LinearGradient(width/2, height, width/2, startY,
				startColor,
				0xFF000000 | color, 
				Shader.TileMode.MIRROR));
		
		canvas.drawPaint(p);
		canvas.restore();
		
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int imgWidth = width * 4 / 5;
		int imgHeight = height * 4 / 5;
		
		// An image that fits in four fifths of the icon is drawn unscaled and centered. A larger
		// one is stretched into a centered box of that size, e.g. 96x96 at (12, 12) for a 120x120
		// icon, without keeping its aspect ratio.
		if (srcWidth <= imgWidth && srcHeight <= imgHeight) {
			// Draw in center
			canvas.drawBitmap(image, (width - srcWidth) / 2, (height - srcHeight) / 2, null);
		} else {
			// Draw in inset
			int left = (width - imgWidth) / 2;
			int top = (height - imgHeight) / 2;
			canvas.drawBitmap(image, dstRect, new Rect(left, top, left + imgWidth, top + imgHeight), paint);
		}
		
		return bmp;
	}
	
	private Bitmap applyMask(Bitmap org, Rect dstRect, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The mask's bounds are reset to the requested size on every call.
		mask.setBounds(0, 0, width, height);
		mask.draw(canvas);
		
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		// SRC_IN keeps the image only where the mask already has alpha, so the mask's shape
		// becomes the icon's outline.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The dstRect parameter shadows the field. The parameter is the source crop (null means
		// the whole image), and the field is the full-size destination.
		this.dstRect.set(0, 0, width, height);
		canvas.drawBitmap(org, dstRect, this.dstRect, p);
		
		return bmp;
	}
	
	/**
	 * Returns the shared drawable, whose bounds are whatever the last applyMask set.
	 */
	public Drawable getMask() {
		return mask;
	}
	
}
