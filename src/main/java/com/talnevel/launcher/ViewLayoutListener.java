package com.talnevel.launcher;

import android.view.ViewTreeObserver;

/**
 * Updates screen height when the frame layout changes.
 */
class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final LauncherActivity activity;

	ViewLayoutListener(LauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs on every global layout, so the stored height follows rotations and resizes.
	 */
	@Override
	public void onGlobalLayout() {
		activity.gridSpec.screenHeight = activity.frame.getHeight();
	}
}
