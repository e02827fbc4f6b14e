package com.talnevel.launcher.drag;

/**
 * When the drop or the return-from-parked animation ends, finishes the drag with the stored
 * listener; the token is ignored.
 */
class FinishCallback implements EndCallback {
	final MovingIconController owner;
	private final DropListener listener;

	FinishCallback(MovingIconController owner, DropListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onEnd(Object token) {
		owner.finish(listener);
	}

}
