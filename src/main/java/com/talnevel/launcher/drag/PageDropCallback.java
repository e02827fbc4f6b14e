/*
 * Completes folding a dragged item onto a plain icon: the prepared folder replaces the hovered
 * cell, the dropped item loses its renderer, joins the folder and the folder is opened.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

class PageDropCallback implements DropListener {
	final DragHandler owner;

	PageDropCallback(DragHandler owner, PagedIconView page, int pos, FolderItem folder) {
		this.owner = owner;
		this.targetPage = page;
		this.targetIndex = pos;
		this.folder = folder;
	}

	private final PagedIconView targetPage;
	private final int targetIndex;
	private final FolderItem folder;

	@Override
	public boolean onDrop(LauncherItem item) {
		targetPage.setItem(targetIndex, folder);
		if (item.getRenderer() != null) {
			item.getRenderer().onCancel();
			item.setRenderer(null);
		}
		// Index 0 places the dropped item ahead of the hovered item that createFolder already
		// inserted at 0.
		folder.insertItem(0, item);
		owner.launcher.openFolderForDrop(folder, null, null);
		return true;
	}
}
