/*
 * Commits an item that DragHandler dropped into a reserved slot, then trims trailing empty slots
 * and lets finishDrag() add a page when the page at countPages() holds items.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

class EmptyPageDropCallback implements DropListener {
	final DragHandler owner;

	EmptyPageDropCallback(DragHandler owner, int index, PagedIconView page) {
		this.owner = owner;
		this.index = index;
		this.page = page;
	}

	private final int index;
	private final PagedIconView page;

	@Override
	public boolean onDrop(LauncherItem item) {
		// An index at or past the count appends instead; for example, index 5 on a 5-entry page.
		if (index < page.getCount()) {
			page.setItem(index, item);
		} else {
			page.addItem(item);
		}
		page.removeTrailingNulls();
		owner.finishDrag();
		return true;
	}
}
