/*
 * Gives each launcher test a way to install apps, start, restart and tear down the launcher, find
 * items by title, and touch the screen with motion events dispatched to the activity. start or
 * restart sets controller and launcher, and every helper reads them, so start must come before any
 * other call. Touches go through pointOf, which first scrolls to the item's page, and then through
 * touch, which keeps the down time across a gesture. After each step the helpers idle so posted
 * work runs.
 */
package com.talnevel.launcher;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that run the home screen: installing apps, starting and restarting the
 * launcher, and touching its icons with real motion events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launching {
	ActivityController<LauncherActivity> controller;
	LauncherActivity launcher;
	private long downTime;

	void install(String... labels) {
		for (String label : labels) {
			// Each label maps to package com.test.<lowercased label> with activity Main, so "Maps"
			// becomes com.test.maps, the name the tests use when they send package events or
			// uninstall.
			Start.installApp("com.test." + label.toLowerCase(), "com.test." + label.toLowerCase() + ".Main", label, false);
		}
	}

	void start(String... labels) {
		install(labels);
		controller = Start.startLauncher();
		launcher = controller.get();
	}

	void restart() {
		controller.pause().stop().destroy();
		controller = Start.startLauncher();
		launcher = controller.get();
	}

	@After
	public void finish() {
		// Teardown destroys only a launcher that is still alive, since a test may already have
		// destroyed it; when start was never called there is nothing to do.
		if (controller != null && !launcher.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	String screen() {
		return Start.describe(launcher);
	}

	PagedIconView pageOf(LauncherItem item) {
		if (launcher.dockBar.indexOfItem(item) >= 0) {
			return launcher.dockBar;
		}
		// Pages are numbered from 1 and the dock is checked before them; null means the item is on
		// no page.
		for (int i = 1; i <= launcher.countPages(); i++) {
			if (launcher.getPage(i).indexOfItem(item) >= 0) {
				return launcher.getPage(i);
			}
		}
		return null;
	}

	LauncherItem item(String title) {
		for (int i = 0; i <= launcher.countPages(); i++) {
			// Index 0 stands for the dock, so the dock is searched first; cells whose getItem is
			// null are skipped.
			PagedIconView page = i == 0 ? launcher.dockBar : launcher.getPage(i);
			for (int j = 0; j < page.getCount(); j++) {
				if (page.getItem(j) != null && title.equals(page.getItem(j).getTitle())) {
					return page.getItem(j);
				}
			}
		}
		return null;
	}

	/**
	 * Shows the page the item is on.
	 */
	void showPageOf(String title) {
		PagedIconView page = pageOf(item(title));
		if (page != launcher.dockBar) {
			// The scroll position is the page's index times pageWidth; for example index 2 with a
			// width of 720 scrolls to 1440.
			launcher.scrollContainer.scrollTo(launcher.indexOfPage(page) * launcher.pageWidth, 0);
			launcher.refreshViews();
			Start.idle(50);
		}
	}

	/**
	 * The window point at the middle of the item's icon, or of cell index on the page.
	 */
	Point pointOf(PagedIconView page, int index) {
		Point p = new Point();
		page.getPageLayout().fillPosition(index, page.getCount(), p);
		int[] location = new int[2];
		page.getLocationInWindow(location);
		// fillPosition gives the cell's top-left corner within the page; adding the page's window
		// location and half a cell moves the point to the cell's centre.
		p.x += location[0] + launcher.gridSpec.cellWidth / 2;
		p.y += location[1] + launcher.gridSpec.cellHeight / 2;
		return p;
	}

	Point pointOf(String title) {
		showPageOf(title);
		LauncherItem item = item(title);
		PagedIconView page = pageOf(item);
		return pointOf(page, page.indexOfItem(item));
	}

	void touch(int action, Point p) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Every event of a gesture carries the time of its ACTION_DOWN, so that time is kept
			// across calls.
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, p.x, p.y, 0);
		launcher.dispatchTouchEvent(event);
		event.recycle();
		Start.idle(20);
	}

	void tap(Point p) {
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
		Start.idle(100);
	}

	void tap(String title) {
		tap(pointOf(title));
	}

	/**
	 * Presses the icon until the drag starts.
	 */
	void longPress(String title) {
		touch(MotionEvent.ACTION_DOWN, pointOf(title));
		Start.idle(ViewConfiguration.getLongPressTimeout() + 100);
	}

	/**
	 * Moves the finger in steps to p and holds it there.
	 */
	void moveTo(Point from, Point to, long hold) {
		// Eight even steps, for example from x 100 to 260 through 120, 140 and on up to 260, so
		// the view sees a gradual drag and not a jump.
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, new Point(from.x + (to.x - from.x) * i / 8, from.y + (to.y - from.y) * i / 8));
		}
		Start.idle(hold);
	}

	void drag(String title, Point to, long hold) {
		Point from = pointOf(title);
		longPress(title);
		moveTo(from, to, hold);
		touch(MotionEvent.ACTION_UP, to);
		Start.idle(600);
	}
}
