package com.talnevel.launcher;

import android.view.animation.Animation;

/**
 * The overlay fade without the animator API; its end finishes the overlay as AnimationEndListener
 * does.
 */
class FadeOutListener implements Animation.AnimationListener {
	final SpringboardLoader task;
	private final LauncherActivity activity;
	private final boolean isFirstLaunch;

	FadeOutListener(SpringboardLoader task, LauncherActivity activity, boolean isFirstLaunch) {
		this.task = task;
		this.activity = activity;
		this.isFirstLaunch = isFirstLaunch;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.finishOverlay(activity, isFirstLaunch);
	}
}
