/*
 * Finishes a drop onto a folder: the item is inserted at the folder's next index, the folder's
 * source item moves to position 0, the folder collapses and its renderer is cancelled, and a gap
 * on the owner's page is removed.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

class FolderDropCallback implements DropListener {
	final DragHandler owner;

	FolderDropCallback(DragHandler owner, FolderItem folder) {
		this.owner = owner;
		this.folder = folder;
	}

	private final FolderItem folder;

	@Override
	public boolean onDrop(LauncherItem item) {
		folder.insertItem(folder.getNextIndex(), item);
		folder.refresh();
		folder.moveItem(folder.getSourceIndex(), 0);

		folder.collapse();
		if (folder.getRenderer() != null) {
			folder.getRenderer().onCancel();
		}

		// The empty slot is moved to the last position first, so removing the last entry removes
		// the gap rather than an icon.
		int pos = owner.getPage().getIndexNull();
		if (pos >= 0) {
			owner.getPage().moveIcon(pos, owner.getPage().getCount() - 1);
			owner.getPage().removeItem(owner.getPage().getCount() - 1);
		}
		return true;
	}
}
