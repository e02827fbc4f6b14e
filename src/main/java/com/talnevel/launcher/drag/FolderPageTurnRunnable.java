/*
 * Turns the open folder's page during a drag. The drag handler posts it, and it scrolls the folder
 * controller by one page. A FolderPageTurnEndRunnable then resolves the drop position once the
 * scroll ends.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.PageController;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Fires 800 ms after an edge hit. It clears empty slots on the current page and scrolls; cell
 * index 0 marks the left edge.
 */
class FolderPageTurnRunnable implements Runnable {
	final ScreenDragHandler owner;

	FolderPageTurnRunnable(ScreenDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PageController controller = owner.launcher.getFolderController();
		PagedIconView page = controller.getCurrentPage();
		// Empty slots are removed before scrolling, so the page being left holds no gaps.
		page.removeNulls();
		Runnable r = new FolderPageTurnEndRunnable(this);
		if (owner.getCellIndex() == 0) {
			// Any cell index other than 0 counts as the right edge and scrolls forward.
			controller.scrollToPreviousPage(0, 1, r);
		} else {
			controller.scrollToNextPage(0, 1, r);
		}
	}
}
