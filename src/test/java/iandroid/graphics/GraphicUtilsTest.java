/*
 * Checks GraphicUtils on 8x8 ARGB bitmaps whose expected pixels can be worked out by hand. The
 * cases are averaging with and without transparent pixels, the fallback when no pixel counts, a
 * blur whose rectangle hangs off the bitmap and a top-edge alpha fade. Each test builds its
 * bitmap, makes one call and reads pixels back.
 */
package iandroid.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks the rules of the native library "g" through GraphicUtils, on small 8x8 bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicUtilsTest {

	/**
	 * Even, so SIZE / 2 splits each row into two halves of 4 columns.
	 */
	private static final int SIZE = 8;

	// Left half opaque, right half transparent
	private static Bitmap halfFilled(int color) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE / 2; x++) {
				bitmap.setPixel(x, y, color);
			}
		}
		return bitmap;
	}

	// Average colour

	@Test
	public void averageColorSkipsTransparentPixelsOnlyWhenAsked() {
		Bitmap bitmap = halfFilled(0xffff0000);

		// With skipping on, only the 32 red pixels are averaged, so the result is pure opaque red.
		assertEquals(0xffff0000, GraphicUtils.getAverageColorOr(bitmap, true, 0));
		// Transparent pixels count as black: 255 * 32 / 64 = 127
		assertEquals(0xff7f0000, GraphicUtils.getAverageColorOr(bitmap, false, 0));
	}

	@Test
	public void averageColorOfSkippedPixelsIsTheDefault() {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);

		// A new bitmap is all transparent, so with skipping nothing is counted:
		// computeAverageColor gives -1 and getAverageColorOr returns the default passed in.
		assertEquals(-1, GraphicUtils.computeAverageColor(bitmap, true));
		assertEquals(0x12345678, GraphicUtils.getAverageColorOr(bitmap, true, 0x12345678));
	}

	// Blur

	@Test
	public void blurRegionIsClampedToTheBitmap() {
		// Black left half, white right half
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffffffff);
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE / 2; x++) {
				bitmap.setPixel(x, y, 0xff000000);
			}
		}

		// Hangs over the right and bottom edges, so only rows 4 to 7 are blurred
		GraphicUtils.blurRegion(bitmap, new Rect(0, 4, SIZE + 4, SIZE + 4), 2, 1);

		// Rows 0 to 3 lie outside the rectangle and must keep their black and white halves
		// unchanged.
		int[] pixels = new int[SIZE * SIZE];
		bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < SIZE; x++) {
				assertEquals(x < SIZE / 2 ? 0xff000000 : 0xffffffff, pixels[y * SIZE + x]);
			}
		}
		// In the blurred rows the two pixels beside the split mix both colours, the right one
		// staying lighter, and alpha stays 255.
		for (int y = 4; y < SIZE; y++) {
			int left = pixels[y * SIZE + SIZE / 2 - 1];
			int right = pixels[y * SIZE + SIZE / 2];
			assertEquals(255, Color.alpha(left));
			assertTrue(Color.red(left) > 0 && Color.red(left) < 255);
			assertTrue(Color.red(right) > Color.red(left) && Color.red(right) < 255);
			// Edge samples repeat the edge pixel, so the outer columns keep their colour
			assertEquals(0xff000000, pixels[y * SIZE]);
			assertEquals(0xffffffff, pixels[y * SIZE + SIZE - 1]);
		}
	}

	// Fade

	@Test
	public void fadeEdgeTopRampsAlphaOverTheLength() {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		// Alpha 0xf0 is 240; the expectations put row 0 at 0 and row 2 at 120, and leave rows 4 to
		// 7 exactly as filled, so only the top 4 rows fade.
		bitmap.eraseColor(0xf0ffffff);

		GraphicUtils.fadeEdgeTop(bitmap, 4, 224, 240);

		for (int x = 0; x < SIZE; x++) {
			assertEquals(0, Color.alpha(bitmap.getPixel(x, 0)));
			// Row 2 of 4 keeps half of the alpha
			assertEquals(120, Color.alpha(bitmap.getPixel(x, 2)));
			for (int y = 4; y < SIZE; y++) {
				assertEquals(0xf0ffffff, bitmap.getPixel(x, y));
			}
		}
	}
}
