/*
 * Runnable that ScreenDragHandler posts; when run, it asks the owner's launcher to close the open
 * folder, passing false and null.
 */
package com.talnevel.launcher.drag;

/**
 * Fires 200 ms after the icon leaves the band and closes the folder.
 */
class FolderCloseRunnable implements Runnable {
	final ScreenDragHandler owner;

	FolderCloseRunnable(ScreenDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.launcher.closeOpenFolder(false, null);
	}
}
