package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

class IndexInsertListener implements DropListener {
	final PageDropState owner;
	private final PagedIconView page;
	private final int index;

	IndexInsertListener(PageDropState owner, PagedIconView page, int index) {
		this.owner = owner;
		this.page = page;
		this.index = index;
	}

	/**
	 * Fills the reserved slot and removes the other null placeholders. Returning false skips
	 * clearing the moving icon, which happens only when getState is 3.
	 */
	@Override
	public boolean onDrop(LauncherItem app) {
		page.setItem(index, app);
		page.removeNulls();
		return owner.launcher.getState() != 3;
	}

}
