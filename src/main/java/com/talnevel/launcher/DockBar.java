/*
 * Draws the dock as a wallpaper strip stretched to the view, with PagedIconView's icon row on top,
 * and places its cells through DockLayout. bindItems fills an empty dock once from the loader's
 * unplaced items. layout swaps in a fresh DockLayout built from the current grid.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

import java.util.Vector;

/**
 * The dock at the bottom of the home screen: one row of up to GridSpec.dockCellCount icons over a
 * strip cut from the wallpaper.
 */
public class DockBar extends PagedIconView {
	/**
	 * The app types a new dock is filled with, in order: phone, mail, browser, music.
	 */
	private static final int[] DOCK_TYPES = { 1, 16, 4, 11 };

	private final Rect dockBounds = new Rect();

	public DockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs in the loader: a dock without any stored item takes the loaded apps of the dock types
	 * out of the unplaced items.
	 */
	public void bindItems(Vector extras, LauncherItem[] icons, AppRankStore ranks, IconCache cache) {
		// A single stored item means the existing dock is kept as it is.
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null) {
				return;
			}
		}
		int cell = 0;
		// Types with no loaded app leave no gap. If only types 1 and 4 are present, cell 0 gets
		// the phone app and cell 1 the browser.
		for (int t = 0; t < DOCK_TYPES.length && cell < icons.length; t++) {
			for (int i = 0; i < extras.size(); i++) {
				LauncherItem item = (LauncherItem) extras.get(i);
				if (item != null && item.type == DOCK_TYPES[t]) {
					icons[cell++] = item;
					// Each type takes only its first matching item, and breaking right after
					// remove stops the loop from reading shifted indices.
					extras.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Takes the dock geometry of the current grid.
	 */
	public void layout() {
		setPageLayout(new DockLayout(getLayoutCalculator()));
		invalidate();
	}

	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		WorkspaceController controller = getPresenter();
		if (controller != null && getWidth() > 0 && getHeight() > 0) {
			Bitmap dock = controller.getDockBitmap();
			dockBounds.set(0, 0, getWidth(), getHeight());
			// The dock bitmap is drawn before super.onDraw, so the icons land above it.
			canvas.drawBitmap(dock, null, dockBounds, null);
		}
		super.onDraw(canvas);
	}

	/**
	 * One row of GridSpec.dockCellCount cells spread evenly over the width.
	 */
	static class DockLayout extends PageLayout {
		private final GridSpec spec;

		DockLayout(GridSpec spec) {
			this.spec = spec;
		}

		@Override
		public int getColumnCount() {
			return GridSpec.dockCellCount;
		}

		@Override
		public int getRowCount() {
			return 1;
		}

		@Override
		public boolean isFull() {
			return false;
		}

		private int gap() {
			return spec.computeGap(GridSpec.dockCellCount);
		}

		@Override
		public void fillPosition(int index, int count, Point out) {
			int gap = gap();
			// With gap 20 and cell width 100, cell 2 sits at x = 20 + 2 * 120 = 260. count is not
			// used.
			out.x = gap + index * (spec.cellWidth + gap);
			out.y = spec.dockVerticalPadding;
		}

		/**
		 * The cell under x with the zone: 0 left edge, 1 middle, 2 right edge. y is not looked at,
		 * as the dock has one row.
		 */
		@Override
		public int getPositionIndex(int x, int y) {
			int gap = gap();
			int span = spec.cellWidth + gap;
			int start = gap / 2;
			if (x < start) {
				return packCell(0, 0);
			}
			// With gap 20 and cell width 100: span 120, start 10, edge 35. x = 50 is column 0,
			// rest 40, the middle zone. x = 140 is column 1, rest 10, its left edge. Past the last
			// cell the column is clamped.
			int column = Math.min((x - start) / span, GridSpec.dockCellCount - 1);
			int rest = (x - start) % span;
			int edge = gap / 2 + spec.cellWidth / 4;
			return packCell(column, rest < edge ? 0 : rest >= span - edge ? 2 : 1);
		}

		@Override
		public int getHitIndex(int x, int y, int mode) {
			int top = spec.dockVerticalPadding;
			// Touches up to shadowWidth above the cell top still count; anything outside that band
			// misses.
			if (y < top - spec.shadowWidth || y >= top + spec.cellHeight) {
				return -1;
			}
			int gap = gap();
			for (int i = 0; i < GridSpec.dockCellCount; i++) {
				int left = gap + i * (spec.cellWidth + gap);
				// In mode 1 the close-button area, which reaches shadowWidth left of the cell, is
				// tested first, so it wins where it overlaps the cell.
				if (mode == 1 && x >= left - spec.shadowWidth && x < left + spec.closeButtonWidth && y < top + spec.closeButtonHeight) {
					return packSlot(i, 1);
				}
				if (x >= left && x < left + spec.cellWidth) {
					return packSlot(i, 0);
				}
			}
			return -1;
		}
	}
}
