/*
 * Animator listener that acts only when an animation ends, calling task.finishOverlay with the
 * activity and the zoom direction fixed at construction; start, repeat and cancel do nothing.
 */
package com.talnevel.launcher;

import android.animation.Animator;

class AnimationEndListener implements Animator.AnimatorListener {
	final SpringboardLoader task;
	private final LauncherActivity activity;
	private final boolean zoomIn;
	AnimationEndListener(final SpringboardLoader task, final LauncherActivity activity, boolean zoomIn) {
		this.task = task;
		this.activity = activity;
		this.zoomIn = zoomIn;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		task.finishOverlay( activity, zoomIn );
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
