/*
 * Hides the springboard and sets state 6. Before that, it resets the resume animation in state 2
 * or closes an open folder in state 5.
 */
package com.talnevel.launcher;

import android.view.View;

class SpringboardHideRunnable implements Runnable {

	final LauncherActivity activity;

	SpringboardHideRunnable(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.state == 2) {
			activity.animationOnResume.reset();
		} else if (activity.state == 5) {
			activity.closeOpenFolder(true, null);
		}
		activity.state = 6;
		activity.springboardContainer.setVisibility(View.GONE);
	}
}
