package com.talnevel.launcher;

import iandroid.remote.PreviewCallback;
import iandroid.remote.PreviewProvider;

/**
 * Posts screen preview requests to the front of the activity's handler queue.
 */
class PreviewScheduler extends PreviewProvider {

	final LauncherActivity activity;

	PreviewScheduler(LauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Posted at the front of the queue so the preview is drawn ahead of other pending handler
	 * work.
	 */
	@Override
	public void requestPreview(int left, int top, int width, int height, float scale, PreviewCallback callback) {
		activity.handler.postAtFrontOfQueue(new PreviewRunnable(this, width, scale, height, left, top, callback));
	}
}
