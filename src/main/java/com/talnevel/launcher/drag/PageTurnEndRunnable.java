/*
 * Completion callback for a page scroll; it reaches the drag handler through its PageTurnRunnable
 * owner.
 */
package com.talnevel.launcher.drag;

/**
 * After the scroll, resets the slot and reruns stop() so the new page's position is resolved.
 */
class PageTurnEndRunnable implements Runnable {
	final PageTurnRunnable owner;

	PageTurnEndRunnable(PageTurnRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The slot is reset before stop runs, so stop starts from a cleared slot.
		owner.owner.reset();
		owner.owner.stop();
	}
}
