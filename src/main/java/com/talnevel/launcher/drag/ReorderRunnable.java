/*
 * Runs the delayed reorder step for ScreenDragHandler, using its page, zone and cell index. It
 * reuses the gap or appends one, moves it toward the target cell, and re-runs owner.stop() so the
 * hover is checked against the new order.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Fires 200 ms after a hover change. Zones 0 and 2 open a gap as HoverRunnable does; if no reorder
 * happens, it falls through to checkPageTurn.
 */
class ReorderRunnable implements Runnable {
	final ScreenDragHandler owner;

	ReorderRunnable(ScreenDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.getPage() != null) {
			switch (owner.getZone()) {
				case 0:
				case 2:
					PagedIconView page = owner.getPage();
					int pos = owner.getPage().getIndexNull();
					int count, previousCount;
					if (pos < 0) {
						PageLayout layout = owner.getPage().getPageLayout();
						if (layout.isFull() || (owner.getPage().getCount() < layout.getCellCount())) {
							previousCount = owner.getPage().getCount();
							owner.getPage().addItem(null);
							count = owner.getPage().getCount();
							pos = count - 1;
						} else {
							// No gap and no room: it returns without trying a page turn.
							return;
						}
					} else {
						count = owner.getPage().getCount();
						previousCount = count;
					}
					int target = ScreenDragHandler.adjustIndex(owner.getCellIndex(), owner.getZone(), pos);
					// A target at or past the page count counts as empty, so getItem is not called
					// for it; for example, count 6 and target 6 reorder only if a slot was just
					// appended.
					if (((target < page.getCount()) ? page.getItem(target) : null) != null || (count != previousCount)) {
						owner.getPage().reorderIcons(pos, target, count, previousCount);
						owner.stop();
						return;
					}
					break;
			}
			// Zone 1, and zones 0 or 2 with no move, reach the edge test.
			owner.checkPageTurn();
		}
	}
}
