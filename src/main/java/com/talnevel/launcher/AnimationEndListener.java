package com.talnevel.launcher;

import android.animation.Animator;

/**
 * Android calls onAnimationEnd after a cancel as well, so finishOverlay runs either way.
 */
class AnimationEndListener implements Animator.AnimatorListener {
	final SpringboardLoader task;
	private final LauncherActivity activity;
	private final boolean isFirstLaunch;
	AnimationEndListener(final SpringboardLoader task, final LauncherActivity activity, boolean isFirstLaunch) {
		this.task = task;
		this.activity = activity;
		this.isFirstLaunch = isFirstLaunch;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		task.finishOverlay( activity, isFirstLaunch );
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
