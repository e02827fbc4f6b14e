/*
 * Swipes across the home screen above the dock and checks the page number, the scroll position and
 * which page-indicator dot is drawn brightest. swipe spaces its moves by a given time, so a fast
 * short flick turns the page while a slow partial drag falls back. brightDot reads the indicator
 * by drawing it into a bitmap.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;

public class PagingTest extends Launching {
	/**
	 * Moves the finger from x to x + dx across the pages in four steps of the given time.
	 */
	private void swipe(int x, int dx, long step) {
		// Twenty pixels above the dock's top keeps the finger on the pages and off the dock.
		int y = launcher.dockBar.getTop() - 20;
		touch(MotionEvent.ACTION_DOWN, new Point(x, y));
		for (int i = 1; i <= 4; i++) {
			Start.idle(step);
			touch(MotionEvent.ACTION_MOVE, new Point(x + dx * i / 4, y));
		}
		touch(MotionEvent.ACTION_UP, new Point(x + dx, y));
		Start.idle(600);
	}

	/**
	 * The dot drawn brightest, counted from the left.
	 */
	private int brightDot() {
		PageIndicator dots = launcher.pageIndicator;
		Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
		dots.draw(new Canvas(bitmap));
		int dot = -1;
		int bright = -1;
		boolean inDot = false;
		// Scans the middle row of pixels; found goes up at each step from transparent to opaque,
		// so it is the index of the dot under x, and the highest alpha seen picks the dot, for
		// example alphas 0, 255, 0, 120 give dot 0.
		for (int x = 0, found = -1; x < bitmap.getWidth(); x++) {
			int alpha = Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2));
			if (alpha > 0 && !inDot) {
				found++;
			}
			inDot = alpha > 0;
			if (alpha > bright) {
				bright = alpha;
				dot = found;
			}
		}
		return dot;
	}

	@Test
	public void swipesTurnPagesTheDotsFollowAndTheEndsBounceBack() {
		start("A1", "A2", "A3");
		int width = launcher.pageWidth;
		assertEquals(1, launcher.getCurrentPageNumber());
		assertEquals(0, brightDot());

		swipe(width - 40, -200, 16);
		assertEquals(2, launcher.getCurrentPageNumber());
		// Page 2 scrolls to 2 * width and page 1 to width, as the asserts below also show.
		assertEquals(2 * width, launcher.scrollContainer.getScrollX());
		assertEquals(1, brightDot());

		// The same left swipe on the last page bounces back and leaves the scroll on page 2.
		swipe(width - 40, -200, 16);
		assertEquals(2, launcher.getCurrentPageNumber());
		assertEquals(2 * width, launcher.scrollContainer.getScrollX());

		// A third of a page dragged over 4.8 s stays on page 2; five sixths over 3.2 s goes back
		// to page 1.
		swipe(40, width / 3, 1200);
		assertEquals(2 * width, launcher.scrollContainer.getScrollX());
		swipe(40, width * 5 / 6, 800);
		assertEquals(1, launcher.getCurrentPageNumber());
		assertEquals(width, launcher.scrollContainer.getScrollX());

		// Swiping right on the first page bounces back and the first dot stays bright.
		swipe(40, 200, 16);
		assertEquals(width, launcher.scrollContainer.getScrollX());
		assertEquals(0, brightDot());
	}
}
