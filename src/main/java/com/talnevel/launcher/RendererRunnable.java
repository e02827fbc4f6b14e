/*
 * Gives an item a new renderer built from the activity's grid spec. FolderCloseListener passes it
 * to a pending item's scale-out renderer.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.drag.RendererFactory;
import com.talnevel.launcher.model.LauncherItem;

class RendererRunnable implements Runnable {

	private final LauncherItem item;

	final FolderCloseListener owner;

	RendererRunnable(FolderCloseListener owner, LauncherItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		item.setRenderer(RendererFactory.create(owner.activity.gridSpec));
	}
}
