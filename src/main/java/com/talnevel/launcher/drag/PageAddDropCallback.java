/*
 * Writes a PageAddAction drop into its reserved index and then clears the page's remaining empty
 * slots; the boolean it returns depends on the launcher's state number.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

 class PageAddDropCallback implements DropListener {
    final PageAddAction owner;

	PageAddDropCallback(PageAddAction owner, PagedIconView page, int index) {
		this.owner = owner;
		this.page = page;
		this.index = index;
	}

	private final PagedIconView page;
	private final int index;

	@Override
	public boolean onDrop(LauncherItem item) {
		page.setItem(index, item);
		page.removeNulls();
		// Returns false only while the launcher is in state 4.
		return owner.launcher.getState() != 4;
	}
}
