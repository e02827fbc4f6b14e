package com.talnevel.launcher.drag;

import com.talnevel.launcher.paging.PagedIconView;

/**
 * Fires 800 ms after an edge hit. It clears empty slots on the page at getCurrentPageNumber() and scrolls;
 * cell index 0 marks the left edge.
 */
class PageTurnRunnable implements Runnable {
	final DragHandler owner;

	PageTurnRunnable(DragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PagedIconView page = owner.launcher.getPage(owner.launcher.getCurrentPageNumber());
		page.removeNulls();

		Runnable r = new PageTurnEndRunnable(this);
		if (owner.getCellIndex() == 0) {
			owner.launcher.scrollToPreviousPage(0, 1, r);
		} else {
			owner.launcher.scrollToNextPage(0, 1, r);
		}
	}
}
