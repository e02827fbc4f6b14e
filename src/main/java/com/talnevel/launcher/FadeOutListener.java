/*
 * Only the end callback acts: it hands the activity and the zoomIn flag captured at construction
 * to the task's finishOverlay.
 */
package com.talnevel.launcher;

import android.view.animation.Animation;

/**
 * The overlay fade without the animator API; its end finishes the overlay as AnimationEndListener
 * does.
 */
class FadeOutListener implements Animation.AnimationListener {
	final SpringboardLoader task;
	private final LauncherActivity activity;
	private final boolean zoomIn;

	/**
	 * All three values are fixed here and read once, when the animation ends.
	 */
	FadeOutListener(SpringboardLoader task, LauncherActivity activity, boolean zoomIn) {
		this.task = task;
		this.activity = activity;
		this.zoomIn = zoomIn;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.finishOverlay(activity, zoomIn);
	}
}
