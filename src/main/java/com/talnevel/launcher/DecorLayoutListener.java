package com.talnevel.launcher;

import android.view.ViewTreeObserver;

/**
 * Executes a callback once when the decor view layout is ready, then removes itself.
 */
class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Runnable callback;

	final LauncherActivity activity;

	DecorLayoutListener(LauncherActivity activity, Runnable callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onGlobalLayout() {
		// Unregisters before running the callback, so the callback runs once even if it triggers
		// another layout.
		activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		callback.run();
	}
}
