package com.talnevel.launcher.drag;

/**
 * When the scroll ends, resets the slot and reruns stop() on the new page.
 */
class SnapBackEndRunnable implements Runnable {
	final SnapBackRunnable owner;

	SnapBackEndRunnable(SnapBackRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.reset();
		owner.owner.stop();
	}
}
