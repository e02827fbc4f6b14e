/*
 * Saves a removed folder's page. The folder pages are queued for loading, then the folder's cell
 * is emptied and moved to the last slot of the page.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.paging.PagedIconView;

class FolderSaveRunnable implements Runnable {
	private final PagedIconView page;
	private final FolderItem folder;

	final FolderCloseListener owner;

	FolderSaveRunnable(FolderCloseListener owner, FolderItem folder, PagedIconView page) {
		this.owner = owner;
		this.folder = folder;
		this.page = page;
	}

	@Override
	public void run() {
		owner.activity.workspaceController.getLoadQueue().queueFolderPages(folder);
		int folderIndex = page.indexOfItem(folder);
		// When the folder is no longer on the page, its index is negative and nothing moves.
		if (folderIndex >= 0 && folderIndex < page.getCount()) {
			page.setItem(folderIndex, null);
			page.moveIcon(folderIndex, page.getCount() - 1);
		}
	}
}
