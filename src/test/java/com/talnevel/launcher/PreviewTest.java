/*
 * Asks for a preview through the status bar's preview provider and checks the bitmap. It must be
 * half the size of the frame plus the status bar, have the expected colours at the scaled
 * positions of an icon and the background, and be null when the size asked for is zero. firstRow
 * finds where a colour first appears in a column, so the preview can be compared with a drawing of
 * the frame.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Test;

import stubs.PreviewRequesterStandIn;
import stubs.StatusBarStandIn;

public class PreviewTest extends Launching {
	/**
	 * The first row of column x that has about the colour rgb, or -1.
	 */
	private static int firstRow(Bitmap bitmap, int x, int rgb) {
		for (int y = 0; y < bitmap.getHeight(); y++) {
			int c = bitmap.getPixel(x, y);
			// A colour counts as a match when the sum of its per-channel differences is below 24,
			// which leaves room for blending and scaling.
			if (Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb)) + Math.abs(Color.blue(c) - Color.blue(rgb)) < 24) {
				return y;
			}
		}
		return -1;
	}

	@Test
	public void anotherAppGetsAHalfSizedPictureOfTheWholeScreenAndNullForSizeZero() {
		StatusBarStandIn statusBar = new StatusBarStandIn();
		StatusBarTest.installStatusBar(statusBar);
		start("Notes", "Maps");
		PreviewRequesterStandIn requester = new PreviewRequesterStandIn();
		requester.ask(statusBar.binder.previewProvider, -1, -1, 0.5f);
		Start.idle(20);
		Bitmap preview = requester.preview;
		assertEquals(launcher.frame.getWidth() / 2, preview.getWidth());
		// The preview includes the status bar above the frame, so at scale 0.5 its height is
		// (frame height + status bar height) / 2, for example (1200 + 48) / 2 = 624.
		assertEquals((launcher.frame.getHeight() + launcher.getStatusBarHeight()) / 2, preview.getHeight());
		Point icon = pointOf("Launcher Settings");
		// A frame point maps into the preview by adding the status bar height to its y and halving
		// both coordinates; the alpha byte is masked off before comparing.
		assertEquals(0x00897b, preview.getPixel(icon.x / 2, (icon.y + launcher.getStatusBarHeight()) / 2) & 0xffffff, 0x080808);
		assertEquals(0x203050, preview.getPixel(2, preview.getHeight() / 2) & 0xffffff, 0x080808);
		// The screen starts one status bar below the top, scaled as the screen is.
		Bitmap screen = Bitmap.createBitmap(launcher.frame.getWidth(), launcher.frame.getHeight(), Bitmap.Config.ARGB_8888);
		launcher.frame.draw(new Canvas(screen));
		int top = firstRow(screen, icon.x, 0x00897b);
		assertTrue(top > 0);
		// The icon's top edge in the preview is its top edge in the frame moved down by the status
		// bar and halved, within one row for rounding.
		assertEquals((top + launcher.getStatusBarHeight()) / 2, firstRow(preview, icon.x / 2, 0x00897b), 1);

		// A width and height of 0 still gets an answer, but with a null preview.
		requester.ask(statusBar.binder.previewProvider, 0, 0, 0.5f);
		Start.idle(20);
		assertTrue(requester.answered);
		assertNull(requester.preview);
	}
}
