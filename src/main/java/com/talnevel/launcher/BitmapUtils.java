/*
 * Routes every bitmap it creates through one allocator, which trims memory and retries once after
 * running out. The blur helpers change the passed bitmap in place. blur covers the whole bitmap
 * and only lowers alpha proportionally, while filterRegion and copyRegion clip to a region and set
 * one fixed alpha.
 */
package com.talnevel.launcher;

import android.app.WallpaperManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import iandroid.graphics.GraphicUtils;

/**
 * Bitmap helpers for the launcher: allocation that frees memory and retries once, decoding,
 * conversion and the blurs behind the dock and folders.
 */
public class BitmapUtils {

	/**
	 * Set by the launcher once loaded. Asked to trim memory when a bitmap allocation runs out of
	 * memory.
	 */
	public static ComponentCallbacks2 memoryTrimmer;

	/**
	 * Returns a mutable bitmap. On OutOfMemoryError the trimmer frees what it can and the
	 * allocation is tried once more; a second failure is thrown.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			// Until the launcher sets the trimmer it is null, and the retry runs without freeing
			// anything.
			if (memoryTrimmer != null) {
				memoryTrimmer.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
			}
			return Bitmap.createBitmap(width, height, config);
		}
	}

	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		// BitmapFactory returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * A BitmapDrawable gives its own bitmap, not a copy. Other drawables are drawn at their
	 * intrinsic size, at least 1x1.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is shared, so recycling the result also breaks the
			// drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Drawables without a size report -1, so a plain colour drawable becomes a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	public static Bitmap toGrayscale(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every pixel into its luminance grey; the alpha row of the matrix is
		// untouched, so transparency is kept.
		matrix.setSaturation(0);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));

		// The source is left unchanged; the grey version is a new bitmap of the same size.
		Bitmap result = createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * Returns an immutable copy of bitmap that stays valid after the original is recycled, e.g.
	 * when the package that provided the icon becomes unavailable.
	 */
	public static Bitmap immutableCopy(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return bitmap.copy(bitmap.getConfig(), false);
	}

	public static Drawable loadWallpaper(Context context) {
		WallpaperManager manager = WallpaperManager.getInstance(context);
		Drawable wallpaper = manager.getDrawable();
		if (wallpaper == null) {
			// Without a drawable from the service, the wallpaper file is read directly.
			ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
			if (file != null) {
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
				try {
					// The descriptor is not needed once the file is decoded, so a failure to close
					// it is ignored.
					file.close();
				} catch (IOException e) {
				}
				if (bitmap != null) {
					wallpaper = new BitmapDrawable(context.getResources(), bitmap);
				}
			}
		}
		// The order is the service's drawable, then the decoded system wallpaper file, then the
		// platform's built-in wallpaper.
		return wallpaper != null ? wallpaper : manager.getBuiltInDrawable();
	}

	/**
	 * Blurs the whole bitmap in place with two loops of the given radius, blending overlay on top
	 * when it is not null. An alpha below 255 then scales the alpha of every pixel by alpha / 255.
	 */
	public static void blur(Bitmap bitmap, Bitmap overlay, int alpha, int radius) {
		if (overlay != null) {
			// The overlay is placed at the bitmap's top-left, and both branches make two passes
			// over the whole bitmap.
			GraphicUtils.blurRegionWithOverlay(bitmap, null, overlay, 0, 0, radius, 2);
		} else {
			GraphicUtils.blurRegion(bitmap, null, radius, 2);
		}

		if (alpha < 255) {
			// DST_IN keeps the bitmap's colours and multiplies its alpha by the paint's alpha
			Paint paint = new Paint();
			// Only the top byte is set: alpha 128 gives 0x80000000. A fully opaque pixel ends with
			// alpha 128, and a pixel at alpha 128 ends near 64.
			paint.setColor(alpha << 24);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			new Canvas(bitmap).drawPaint(paint);
		}
	}

	/**
	 * Draws the srcRect part of src into dst with its top-left at (dstX, dstY), then blurs that
	 * part of dst and sets its alpha as filterRegion does.
	 */
	public static void copyRegion(Bitmap src, Rect srcRect, Bitmap dst, int dstX, int dstY, int alpha, int blurRadius) {
		// The target rectangle has the source's size, so drawBitmap copies without scaling. Any
		// part falling outside dst is cut away when filterRegion clips.
		Rect region = new Rect(dstX, dstY, dstX + srcRect.width(), dstY + srcRect.height());
		new Canvas(dst).drawBitmap(src, srcRect, region, null);
		filterRegion(dst, region, alpha, blurRadius);
	}

	/**
	 * Blurs region of bitmap (null for the whole bitmap) in place with two loops of blurRadius,
	 * then sets the alpha of every pixel in it to alpha (0 to 255). The colours are kept.
	 */
	public static void filterRegion(Bitmap bitmap, Rect region, int alpha, int blurRadius) {
		Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// intersect trims r to the bitmap in place; with no overlap the bitmap is left untouched.
		if (region != null && !r.intersect(region)) {
			return;
		}

		GraphicUtils.blurRegion(bitmap, r, blurRadius, 2);

		// Pixels are read row by row with a stride equal to the region width, and written back the
		// same way.
		int[] pixels = new int[r.width() * r.height()];
		bitmap.getPixels(pixels, 0, r.width(), r.left, r.top, r.width(), r.height());
		for (int i = 0; i < pixels.length; i++) {
			// For example, 0xFF336699 with alpha 128 becomes 0x80336699. Bits of alpha above 255
			// are shifted out of the int.
			pixels[i] = (pixels[i] & 0xffffff) | (alpha << 24);
		}
		bitmap.setPixels(pixels, 0, r.width(), r.left, r.top, r.width(), r.height());
	}
}
