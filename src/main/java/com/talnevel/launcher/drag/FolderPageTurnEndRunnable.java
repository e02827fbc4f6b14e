/*
 * Callback handed to the folder scroll; it reaches the drag handler through its
 * FolderPageTurnRunnable owner.
 */
package com.talnevel.launcher.drag;

/**
 * When the scroll ends, resets the slot and reruns stop() on the new page.
 */
class FolderPageTurnEndRunnable implements Runnable {
	final FolderPageTurnRunnable owner;

	FolderPageTurnEndRunnable(FolderPageTurnRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The slot is reset before stop runs, so stop starts from a cleared slot on the new page.
		owner.owner.reset();
		owner.owner.stop();
	}
}
