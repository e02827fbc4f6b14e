/*
 * Saves a snapshot of a top-level page to IconCache. Each non-null item is stored under a position
 * encoded from the page index and its order among non-null items. All saves run in one cache
 * update that commits only if every save succeeds.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

class PageRefreshTask extends LoadTask {
	public PageRefreshTask(IconLoadQueue queue, IconPage page, int pageIndex) {
		super(queue);
	
		// Null slots are skipped, so the encode index counts only non-null items.
		page.collectItems(items, false);
		this.pageIndex = pageIndex;
	}

	@Override
	void execute() {
		queue.iconCache.beginUpdate();
		try {
			for (int i = 0, count = items.size(); i < count; i++) {
				LauncherItem item = (LauncherItem) items.get(i);
				queue.iconCache.saveItem(item, IconCache.encode(pageIndex, i));
			}
			queue.iconCache.commitUpdate();
		} finally {
			queue.iconCache.endUpdate();
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality by page index alone lets the queue replace a pending refresh of the same page
		// with this newer snapshot.
		return o instanceof PageRefreshTask && ((PageRefreshTask) o).pageIndex == pageIndex;
	}
}
