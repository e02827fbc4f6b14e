/*
 * Runs the removed-item filter over the workspace items, but only while the activity is not
 * finishing.
 */
package com.talnevel.launcher;

class ApplyFilterRunnable implements Runnable {

	final LauncherActivity activity;

	ApplyFilterRunnable(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.workspaceController.visitItems(true, new RemovedItemFilter(this));
		}
	}
}
