package com.talnevel.launcher.drag;

import com.talnevel.launcher.paging.PagedIconView;

/**
 * Fires 800 ms after an edge hit. It clears empty slots on the page at getPageCount() and scrolls;
 * cell index 0 marks the left edge.
 */
class PageTurnRunnable implements Runnable {
	final DragHandler owner;

	PageTurnRunnable(DragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PagedIconView page = owner.workspace.getPage(owner.workspace.getPageCount());
		page.removeNulls();

		Runnable r = new PageTurnEndRunnable(this);
		if (owner.getCellIndex() == 0) {
			owner.workspace.scrollToPageAnimated(0, 1, r);
		} else {
			owner.workspace.scrollToPageAnimatedBack(0, 1, r);
		}
	}
}
