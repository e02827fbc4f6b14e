package com.talnevel.launcher.drag;

/**
 * Fires 200 ms after the icon leaves the band, turning page scrolling off.
 */
class PageTurnRunnable implements Runnable {
	final ScreenDragHandler owner;

	PageTurnRunnable(ScreenDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.workspace.closeOpenFolder(false, null);
	}
}
