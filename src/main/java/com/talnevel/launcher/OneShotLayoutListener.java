package com.talnevel.launcher;

import android.view.ViewTreeObserver;

/**
 * Executes a callback once when the dock bar layout is ready, then removes itself.
 */
class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Runnable callback;

	final LauncherActivity activity;

	OneShotLayoutListener(LauncherActivity activity, Runnable callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onGlobalLayout() {
		// Removed before the callback runs, so a layout caused by the callback cannot run it
		// again.
		activity.dockBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		callback.run();
	}
}
