/*
 * Runs when the resume page animation ends. It resets that animation, settles scrolling, shows the
 * springboard and returns the activity to state 0.
 */
package com.talnevel.launcher;

import android.view.View;

class PageAnimationCallback implements Runnable {

	final OpenPageRunnable owner;

	PageAnimationCallback(OpenPageRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.animationOnResume.reset();
		owner.activity.scrollContainer.settle();
		owner.activity.springboardContainer.setVisibility(View.VISIBLE);
		owner.activity.state = 0;
	}
}
