package com.talnevel.launcher.drag;

/**
 * When the drop animation ends, finishes the drag with the stored listener; the token is ignored.
 */
class ReturnCallback implements EndCallback {
	final MovingIconController owner;
	private final DropListener listener;

	ReturnCallback(MovingIconController owner, DropListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onEnd(Object token) {
		owner.finish(listener);
	}

}
