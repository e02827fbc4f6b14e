/*
 * Puts the dropped item at a page index, overwriting the slot if it exists and appending
 * otherwise. It then trims trailing null placeholders, asks the drag handler to add an empty page
 * if needed, and always lets the icon be cleared.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

class PageInsertListener implements DropListener {
	final ScreenDragHandler controller;
	private final int index;
	private final PagedIconView page;

	PageInsertListener(ScreenDragHandler controller, int index,
			PagedIconView page) {
		this.controller = controller;
		this.index = index;
		this.page = page;
	}

	@Override
	public boolean onDrop(LauncherItem app) {
		// An index at or past the count appends, so the item lands at the end rather than at that
		// exact index.
		if (index < page.getCount()) {
			page.setItem(index, app);
		} else {
			page.addItem(app);
		}
		page.removeTrailingNulls();
		controller.addEmptyPageIfNeeded();
		return true;
	}

}
