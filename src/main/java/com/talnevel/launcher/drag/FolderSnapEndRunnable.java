package com.talnevel.launcher.drag;

/**
 * After the scroll, resets the slot and reruns stop() so the new page's position is resolved.
 */
class FolderSnapEndRunnable implements Runnable {
	final FolderSnapRunnable owner;

	FolderSnapEndRunnable(FolderSnapRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.reset();
		owner.owner.stop();
	}
}
