package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Loads the icons of one folder page into the icon cache, keyed by folder id and slot.
 */
class PageLoadTask extends LoadTask {
	private long folderId;

	public PageLoadTask(IconLoadQueue queue, IconPage page, long folderId, int pageIndex) {
		super(queue);
		
		// Items are copied now and null slots skipped. The i passed to encode therefore counts only
		// non-null items.
		page.collectItems(items, false);
		this.folderId = folderId;
		this.pageIndex = pageIndex;
	}

	@Override
	void execute() {
		// beginUpdate and endUpdate are always paired through finally. commitUpdate runs only if every
		// load succeeded.
		queue.iconCache.beginUpdate();
		try {
			for (int i = 0, count = items.size(); i < count; i++) {
				LauncherItem item = (LauncherItem) items.get(i);
				queue.iconCache.saveItem(item, folderId, IconCache.encode(pageIndex, i));
			}
			queue.iconCache.commitUpdate();
		} finally {
			queue.iconCache.endUpdate();
		}
	}

	/**
	 * Equal by folder and page index only, so enqueue merges repeat loads of one page.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PageLoadTask) {
			PageLoadTask lt = (PageLoadTask) o;
			return lt.folderId == folderId && lt.pageIndex == pageIndex;
		}

		return false;
	}
}
